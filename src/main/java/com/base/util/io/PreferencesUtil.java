/*
 * Reads and writes single int, long and boolean values in a named private SharedPreferences file;
 * each call looks the file up by name, and writes use commit, so they block until saved to disk.
 */
package com.base.util.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences read and written by file name.
 */
public class PreferencesUtil {

    /**
     * MODE_PRIVATE keeps the file to this app; the same file name returns the same shared instance
     * on every call.
     */
    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return sp(context, file).getInt(key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return sp(context, file).getLong(key, def);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return sp(context, file).getBoolean(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        // commit reports whether the write succeeded, but the result is dropped here.
        sp(context, file).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).commit();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).commit();
    }
}
