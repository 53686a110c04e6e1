/*
 * Reads and writes single values in one private SharedPreferences file; getByKey returns a stored
 * value only when it has the default's runtime type, and putAndCommitKey picks the setter from the
 * value's class.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, read and written by key in one store.
 */
public class PrefUtils {
    private static final String NAME = "dicebox_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getByKey(Context context, String key, T def) {
        Object value = prefs(context).getAll().get(key);
        // A null default, or a stored value of another type such as a String under an Integer
        // default, yields def.
        return def != null && def.getClass().isInstance(value) ? (T) value : def;
    }

    public static <T> void putAndCommitKey(Context context, String key, T value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is stored as text, so a Long 5 becomes the String "5" and a later
            // getByKey with a Long default returns the default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }
}
