// Stand-in for the analytics engine's log helper (obfuscated, served by no registry): hands each
// line on to android.util.Log.
package cn.gravity.android.utils;

import android.util.Log;

public class GELog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
