/*
 * One storage volume's mount path and removable flag, as filled in by StorageVolumeManager. Two
 * volumes are equal when both fields match.
 */
package com.xiaomi.mishare.file.browse;

public final class StorageVolume {
    public String path;
    public boolean removable;

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorageVolume)) {
            return false;
        }
        StorageVolume storageVolume = (StorageVolume) obj;
        // A null path on this object throws NullPointerException. A null path on the other object
        // simply fails to match.
        if (this.path.equals(storageVolume.path) && this.removable == storageVolume.removable) {
            equal = true;
        }
        return equal;
    }
}
