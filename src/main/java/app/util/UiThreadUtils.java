package app.util;

import android.os.Handler;
import android.os.Looper;

public abstract class UiThreadUtils {
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable r) {
        runOnUiThreadDelayed(r, 1);
    }

    public static void runOnUiThreadDelayed(Runnable r, long l) {
        DebugLog.info("before runOnUiThread");
        if (mainHandler != null) {
            mainHandler.postDelayed(r, l);
            DebugLog.info("runOnUiThread task running");
        }
    }

}
