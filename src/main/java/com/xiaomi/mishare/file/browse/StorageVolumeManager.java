/*
 * Reports the mounted storage volumes through a lazily created shared instance. The constructor
 * looks up getVolumeList and getVolumeState on the system StorageManager by reflection. getVolumes
 * calls the first of these, reads each volume's path and removable state by reflection too, keeps
 * only the volumes whose state is "mounted", and sorts them with StorageVolumeComparator.
 * Reflection failures are printed and swallowed, so callers receive a list that may be empty or
 * partial instead of an exception.
 */
package com.xiaomi.mishare.file.browse;

import android.os.storage.StorageManager;

import com.xiaomi.mishare.MiShareApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StorageVolumeManager {
    private static StorageVolumeManager instance = null;
    /**
     * Field initializers run before the constructor body, so storageManager is already set when
     * the method lookups run.
     */
    private StorageManager storageManager = ((StorageManager) MiShareApplication.getInstance().getApplicationContext().getSystemService("storage"));
    private Method volumeListMethod;
    private Method volumeStateMethod;

    protected StorageVolumeManager() {
        // The volume methods of StorageManager are resolved by reflection.
        try {
            // If a lookup fails, its Method field stays null. Later invoke calls then throw
            // NullPointerException, which the generic catch blocks absorb: getVolumeState yields
            // "removed" and getVolumes yields an empty list.
            this.volumeListMethod = this.storageManager.getClass().getMethod("getVolumeList");
            this.volumeStateMethod = this.storageManager.getClass().getMethod("getVolumeState", new Class[]{String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static StorageVolumeManager getInstance() {
        if (instance == null) {
            instance = new StorageVolumeManager();
        }
        return instance;
    }

    /**
     * Returns the state string the system reports for the path. Any failure is treated as
     * "removed", so that volume is left out of getVolumes.
     */
    private String getVolumeState(String path) {
        String state;
        try {
            state = (String) this.volumeStateMethod.invoke(this.storageManager, new Object[]{path});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            state = "removed";
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            state = "removed";
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
            state = "removed";
        } catch (Exception e4) {
            e4.printStackTrace();
            state = "removed";
        }
        return state;
    }

    public final List getVolumes() {
        // The list is declared outside the try, so volumes added before an exception are still
        // returned.
        List arrayList = new ArrayList();
        try {
            Object[] volumes = (Object[]) this.volumeListMethod.invoke(this.storageManager, new Object[0]);
            if (volumes != null) {
                for (Object volume : volumes) {
                    String path;
                    try {
                        // A volume class without getPath stops the whole scan with break, and
                        // volumes already collected are kept. Other reflection errors here fall
                        // through to the outer catches, which also end the scan.
                        path = (String) volume.getClass().getMethod("getPath", new Class[0]).invoke(volume, new Object[0]);
                    } catch (NoSuchMethodException e) {
                        break;
                    }
                    // The string literal is on the left, so a null state simply fails the match.
                    if ("mounted".equals(getVolumeState(path))) {
                        StorageVolume storageVolume = new StorageVolume();
                        storageVolume.path = path;
                        try {
                            // getDeclaredMethod only searches the volume's own class, not its
                            // superclasses. setAccessible lets a non-public method be called.
                            Method declaredMethod = volume.getClass().getDeclaredMethod("isRemovable", new Class[0]);
                            declaredMethod.setAccessible(true);
                            // The stored flag is the negation of isRemovable's result.
                            storageVolume.removable = !((Boolean) declaredMethod.invoke(volume, new Object[0])).booleanValue();
                        } catch (NoSuchMethodException e) {
                            // Without isRemovable, the flag is derived from the path: paths
                            // starting with "/mnt/sdcard" get false and all others get true.
                            storageVolume.removable = !path.startsWith("/mnt/sdcard");
                        }
                        arrayList.add(storageVolume);
                    }
                }
            }
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        if (!arrayList.isEmpty()) {
            // Volumes flagged removable=true move to the front. Collections.sort is stable, so
            // ties keep the order the system reported.
            Collections.sort(arrayList, new StorageVolumeComparator(this));
        }
        return arrayList;
    }
}
