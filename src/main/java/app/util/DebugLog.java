package app.util;

public abstract class DebugLog {

    private static boolean enabled = false;

    public static void info(String message) {
    }

    public static void error(String message) {
    }

    public static void enable(Boolean enabled) {
        if (enabled)
            DebugLog.enabled = true;
    }

}
