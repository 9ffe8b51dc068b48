package com.ld.sdk;

import android.app.Activity;
import android.util.Log;

import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.ResultCallBack;
import com.ld.sdk.account.api.UserEmpowerCallback;

/**
 * Stand-in for the channel's sign-in and billing SDK. It grants consent, initialises and signs in
 * at once; its enter-game and exit views answer code 0; a charge answers unpaid unless a test sets
 * {@link #paid}. The public static fields are the answers to give and what it was handed.
 */
public class LdSdkManger {
    private static final String TAG = "LdSdkStandIn";
    private static final LdSdkManger instance = new LdSdkManger();

    public static boolean empower = true;
    /** When set, init fails with this text. */
    public static String initError;
    /** When set, sign-in fails with this text. */
    public static String loginError;
    public static boolean paid;
    public static String appKey;
    public static LdPayInfo lastPayInfo;
    public static LdGameInfo lastGameInfo;
    private static int users;

    public static LdSdkManger getInstance() {
        return instance;
    }

    public void checkUserEmpower(Activity activity, String privacyUrl, UserEmpowerCallback callback) {
        callback.callback(empower);
    }

    public void init(Activity activity, String appKey, InitCallBack callBack) {
        LdSdkManger.appKey = appKey;
        if (initError != null) {
            callBack.onFail(initError);
        } else {
            callBack.onSuccess();
        }
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        if (loginError != null) {
            callBack.loginFail(loginError);
            return;
        }
        String uid = "ld" + (++users);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        callBack.loginSuccess(uid, timestamp, Integer.toHexString((appKey + uid + timestamp).hashCode()));
    }

    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback callback) {
        lastPayInfo = payInfo;
        Log.i(TAG, "charge " + payInfo.orderId + " amount " + payInfo.amount);
        if (paid) {
            callback.paySuccess("ld" + users, payInfo.orderId, String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            callback.payFail("unpaid " + payInfo.orderId);
        }
    }

    public void enterGame(Activity activity, LdGameInfo gameInfo, ResultCallBack callBack) {
        lastGameInfo = gameInfo;
        callBack.callback(0, "role " + gameInfo.roleId + " entered " + gameInfo.serverId);
    }

    public void showExitView(Activity activity, ResultCallBack callBack) {
        callBack.callback(0, "exit");
    }
}
