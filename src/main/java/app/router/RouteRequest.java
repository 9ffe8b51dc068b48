/*
 * Carries a routing request built from a config, app code, path and primary flag; create simply
 * calls the constructor.
 */
package app.router;

import cn.gravity.android.w.c_2;

public class RouteRequest {

    public static RouteRequest create(c_2 config, String appCode,
                                      String path, boolean primary) {
        return new RouteRequest(config, appCode, path, primary);
    }

    public RouteRequest(c_2 config, String appCode,
                        String path, boolean primary) {
    }

}
