/*
 * Posts runnables to the main looper through one shared Handler. runOnUiThread always queues the
 * task with a 1 ms delay and never runs it inline, even on the main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public abstract class UiThreadUtils {
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThreadDelayed(runnable, 1);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        DebugLog.info("before runOnUiThread");
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delayMillis);
            DebugLog.info("runOnUiThread task running");
        }
    }

}
