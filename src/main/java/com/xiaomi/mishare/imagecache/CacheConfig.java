/*
 * Both constructors yield an enabled configuration with a 0x500000-byte (5 MiB) limit, whatever
 * arguments are passed.
 */
package com.xiaomi.mishare.imagecache;

public final class CacheConfig {

    public boolean enabled;
    public int maxSize;

    private CacheConfig(String uniqueName, int maxSize) {
        this.enabled = true;
        this.maxSize = 0x500000;
    }

    public CacheConfig(String s) {
        this(s, 0x500000);
    }
}
