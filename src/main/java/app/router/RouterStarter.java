/*
 * Middle step between RouterInitializer and RouterCore: start stores the context statically, runs
 * RouterCore.initialize, logs, and returns true if it completes.
 */
package app.router;

import android.content.Context;

import cn.gravity.android.utils.GELog;

abstract class RouterStarter {

    private static Context mContext;

    protected static synchronized boolean start(Context context) {
        mContext = context;
        RouterCore.initialize(context);
        GELog.i(TAG, "TRouter init success!");
        return true;
    }

    private static final String TAG = "GravityEngine.TRouter";

}
