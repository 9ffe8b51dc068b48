/*
 * Only logs one info line under the GravityEngine.TRouter tag when init() runs.
 */
package app.router;

import cn.gravity.android.utils.GELog;

/**
 * 路由的实际启动，由 RouterCore.initialize 调用。
 */
abstract class RouterImpl {

    static void init() {
        GELog.i(TAG, "RouterImpl init.");
    }

    private static final String TAG = "GravityEngine.TRouter";

}
