/*
 * Static router setup entry that delegates to RouterImpl.init, synchronized against concurrent
 * calls.
 */
package app.router;

import android.content.Context;

public abstract class RouterCore {

    public static synchronized void initialize(Context context) {
        RouterImpl.init();
    }
}
