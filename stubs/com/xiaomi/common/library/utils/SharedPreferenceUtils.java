// Stand-in for SharedPreferenceUtils of the maker's helper library, which is not to be had:
// only the members the app calls, written from its callers.
package com.xiaomi.common.library.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class SharedPreferenceUtils {
    private SharedPreferenceUtils() {
    }

    /**
     * Stores the value in the default SharedPreferences.
     */
    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }
}
