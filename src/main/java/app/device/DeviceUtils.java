package app.device;

import android.content.Context;

import com.snail.antifake.jni.PropertiesGet;

import app.security.RootDetector;

/**
 * 设备信息与安全检测工具
 */
public abstract class DeviceUtils {

    /**
     * 获取CPU架构
     * @return CPU ABI型号
     */
    public static String getCpuAbi() {
        // Reads the ro.product.cpu.abi system property through the native PropertiesGet helper.
        return PropertiesGet.getString("ro.product.cpu.abi");
    }

    /**
     * 判断设备是否已Root
     * @param context 上下文
     * @return true=已Root，false=未Root
     */
    public static boolean isRooted(Context context) {
        // Every root check is delegated to RootDetector.
        return RootDetector.isRooted(context);
    }
}
