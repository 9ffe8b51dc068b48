/*
 * Fetches the OAID from OaidService. Only a non-empty value is stored, both in the static oaid
 * field and in PrefsStore under Constants.OAID_PARM. A null or empty result leaves both unchanged.
 */
package com.dorratia.cdk.util;

import android.content.Context;

import com.dorratia.cdk.Constants;

import app.util.PrefsStore;
import oaid.OaidService;

/**
 * OAID 获取：从设备的 OAID 服务读取并缓存
 */
public class OaidUnion {
    /**
     * 获取到之前为空串
     */
    public static String oaid = "";
    private static final OaidUnion instance = new OaidUnion();

    public static OaidUnion getInstance() {
        return instance;
    }

    public void getOaid(Context context) {
        String value = OaidService.getOaid(context);
        if (value != null && !value.isEmpty()) {
            oaid = value;
            PrefsStore.getInstance(context).put(Constants.OAID_PARM, value);
        }
    }
}
