/*
 * Reads device identifiers from TelephonyManager and from secure settings.
 */
package com.dorratia.cdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识
 */
public class IMEIUtil {

    /**
     * 指定卡槽的 IMEI（GSM）或 MEID（CDMA）；没有权限或读取失败时返回空串
     */
    public static String getImeiOrMeid(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The phone type picks the getter: CDMA reads the MEID, and every other phone type
            // reads the IMEI.
            String id = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? tm.getMeid(slotIndex) : tm.getImei(slotIndex);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
