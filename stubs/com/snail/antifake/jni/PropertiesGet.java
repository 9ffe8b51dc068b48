// Stand-in for the native system-property reader: hands on to the platform's
// android.os.SystemProperties.get (hidden, so reached by reflection).
package com.snail.antifake.jni;

public class PropertiesGet {

    public static String getString(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
