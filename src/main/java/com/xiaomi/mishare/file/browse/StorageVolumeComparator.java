/*
 * Orders StorageVolumes by their removable flag alone. True sorts before false, and equal flags
 * compare as 0, so volumes that tie keep their original relative order under a stable sort.
 */
package com.xiaomi.mishare.file.browse;

import java.util.Comparator;

final class StorageVolumeComparator implements Comparator {
    StorageVolumeComparator(StorageVolumeManager storageVolumeManager) {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        StorageVolume storageVolume = (StorageVolume) obj;
        StorageVolume storageVolume2 = (StorageVolume) obj2;
        return storageVolume.removable == storageVolume2.removable ? 0 : storageVolume.removable ? -1 : 1;
    }
}
