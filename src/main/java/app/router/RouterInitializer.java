/*
 * Runs router start-up once by passing the application context to RouterStarter.start. It keeps
 * the result in a volatile flag, so later calls do nothing after a successful start.
 */
package app.router;

import android.content.Context;

import cn.gravity.android.utils.GELog;

public abstract class RouterInitializer {

    private static volatile boolean mInitialized = false;

    public static void initialize(Context context) {
        if (!mInitialized) {
            GELog.i(TAG, "TRouter init start.");
            mInitialized = RouterStarter.start(context.getApplicationContext());
            GELog.i(TAG, "ARouter init over.");
        }
    }

    private static final String TAG = "GravityEngine.TRouter";

}
