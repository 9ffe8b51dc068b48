/*
 * Static log switch: info and error write to the Android log under one tag only after enable(true)
 * has been called, because the flag starts false.
 */
package app.util;

import android.util.Log;

public abstract class DebugLog {

    private static final String TAG = "DebugLog";

    private static boolean enabled = false;

    public static void info(String message) {
        // String.valueOf makes a null message print as "null" instead of throwing.
        if (enabled) Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        if (enabled) Log.e(TAG, String.valueOf(message));
    }

    public static void enable(Boolean enabled) {
        // Passing false leaves the flag unchanged, so once logging is on this method cannot turn
        // it off.
        if (enabled)
            DebugLog.enabled = true;
    }

}
