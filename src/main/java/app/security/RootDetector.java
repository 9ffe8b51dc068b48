/*
 * Reports a device as rooted when Build.TAGS contains "test-keys" or when any path in SU_PATHS
 * exists. The tags check runs first and the context argument is not read. SU_PATHS is read again
 * on every call, so swapping the array changes the result of the next call.
 */
package app.security;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Root检测：常见位置上的su文件，或系统以test-keys签名。
 */
public abstract class RootDetector {

    /** su与Superuser的常见位置（包内可见，测试可换成主机上的文件） */
    static String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/sd/xbin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk",
    };

    public static boolean isRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
