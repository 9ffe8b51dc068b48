/*
 * Reads values from the manifest's application meta-data bundle. Each public reader fetches the
 * bundle again per call and falls back when the package lookup fails.
 */
package com.dorratia.cdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 Application 节点下的 meta-data
 */
public class ManifestMetaDataUtil {

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 任意类型的值都以文本返回，没有配置时返回 null
     */
    public static String getMetaDataInApplicaiton(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Any stored type comes back as text: an integer value 7 is returned as "7".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 没有配置时返回 0
     */
    public static int getMetaIntegerInApplication(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt also returns 0 for a key that holds a non-int value.
        return metaData == null ? 0 : metaData.getInt(key);
    }
}
