/*
 * Process-wide singleton over one SharedPreferences file that stores and reads values whose type
 * is picked by runtime instanceof checks. getInstance builds it from the first context given and
 * returns the same object after that. put and get dispatch on the type of value or defaultValue,
 * so a key should always be read with a default of the type it was written with.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static String prefsName = "";

    private static PrefsStore instance = null;

    private SharedPreferences prefs;
    /**
     * One editor is kept for the life of the singleton and reused by every put.
     */
    private SharedPreferences.Editor editor;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    /**
     * 获取值，类型由 defaultValue 决定
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public Object get(String key, Object defaultValue) {

        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // Any other default type, including null, reads the key as a string with a null fallback.
        // SharedPreferences throws ClassCastException when the stored type differs from the type
        // read, for example get("n", 0) on a stored string.
        return prefs.getString(key, null);
    }

    /**
     * 以任意类型存储一个 value
     *
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Unsupported types are stored as their toString() text, so a Double 1.5 is saved as
            // "1.5" and comes back as a String. A null value throws here.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously on the calling thread before put returns.
        editor.commit();
    }
}
