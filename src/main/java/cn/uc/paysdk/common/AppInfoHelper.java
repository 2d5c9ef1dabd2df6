/*
 * Reads and writes strings in one private SharedPreferences file.
 */
package cn.uc.paysdk.common;

import android.content.Context;

/**
 * A small key/value store of the SDK's app facts.
 */
public class AppInfoHelper {

    private static final String PREFS_NAME = "uc_paysdk_app_info";

    public static String getValue(Context context, String key) {
        // A null context or key gives null instead of an exception.
        if (context == null || key == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a following
        // getValue already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
