/*
 * Gives out one shared BitmapCache per cache name and creates it on first request. The lock makes
 * the look-up and the insert one step, so two threads asking for a new name get the same instance.
 */
package com.xiaomi.mishare.imagecache;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapCacheManager {
    private static Map cacheMap = new ConcurrentHashMap();

    public static BitmapCache getCache(Context context, String cacheName) {
        synchronized (cacheMap) {
            BitmapCache bitmapcache = (BitmapCache) cacheMap.get(cacheName);
            if (bitmapcache == null) {
                bitmapcache = new BitmapCache(context, cacheName);
                cacheMap.put(cacheName, bitmapcache);
            }
            return bitmapcache;
        }
    }
}
