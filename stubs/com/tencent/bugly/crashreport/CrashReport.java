package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporter, whose work is uploading to its maker's server: it logs what it
 * is given and keeps it for a run to read.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";
    public static String appId;
    public static final List<Throwable> posted = new ArrayList<>();

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        Log.i(TAG, "initCrashReport " + appId);
    }

    public static void postCatchedException(Throwable throwable) {
        posted.add(throwable);
        Log.e(TAG, "postCatchedException", throwable);
    }
}
