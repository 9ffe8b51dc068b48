// Stand-in for the channel's sign-in and billing service that app.telvavan.TelvaVanBridge wraps:
// it signs players in with made-up ids, answers charges unpaid unless a test sets `paid`, and
// records every call in `calls`. Callbacks answer at once on the calling thread.
package com.fz.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.fz.sdk.common.config.FzRoleInfo;

import java.util.ArrayList;
import java.util.List;

public class FzOpenSDK {
    private static final String TAG = "FzOpenSDK";
    /** init answers onInitFailed when true. */
    public static boolean initFails;
    /** login answer: "success" (default), "fail", "cancel", or "null" (onLoginSuccess(null)). */
    public static String loginAnswer = "success";
    /** Age the signed-in player is given. */
    public static int age = 18;
    /** A charge answers onSuccess only when a test sets this true; otherwise onFail. */
    public static boolean paid;
    /** A charge answers onPayCancel when true (before paid is looked at). */
    public static boolean payCancel;
    /** The last charge and role report handed in. */
    public static FzPayParams lastPayParams;
    public static FzRoleInfo lastRoleInfo;
    /** Every call, in order, e.g. "onResume", "setDebug true", "onActivityResult 1 -1". */
    public static final List<String> calls = new ArrayList<>();

    private static final FzOpenSDK INSTANCE = new FzOpenSDK();
    private static int logins;
    private IInitCallback initCallback;
    private int gamePackageId;

    public static FzOpenSDK getInstance() {
        return INSTANCE;
    }

    private static void record(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }

    public void init(Activity activity, IInitCallback callback) {
        record("init");
        initCallback = callback;
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            gamePackageId = meta == null ? 0 : meta.getInt("GAME_PACKAGE_ID");
        } catch (PackageManager.NameNotFoundException e) {
            gamePackageId = 0;
        }
        if (initFails) callback.onInitFailed();
        else callback.onInitSuccess();
    }

    public void login(Activity activity, ILoginCallback callback) {
        record("login");
        switch (loginAnswer) {
            case "fail": callback.onLoginFailed("login failed"); return;
            case "cancel": callback.onLoginCancel("login cancelled"); return;
            case "null": callback.onLoginSuccess(null); return;
        }
        long now = System.currentTimeMillis() / 1000;
        String openId = "fz" + now + "_" + (++logins);
        String sign = Integer.toHexString((openId + now).hashCode());
        callback.onLoginSuccess(new LoginInfo(openId, now, age, sign, ""));
    }

    public void pay(Activity activity, FzPayParams params, IPayCallback callback) {
        record("pay " + params.gameOrderNo);
        lastPayParams = params;
        if (payCancel) callback.onPayCancel("pay cancelled: " + params.gameOrderNo);
        else if (paid) callback.onSuccess(params.gameOrderNo);
        else callback.onFail("unpaid: " + params.gameOrderNo);
    }

    public void report(Activity activity, FzRoleInfo info) {
        record("report " + info.dataType);
        lastRoleInfo = info;
    }

    public void switchAccount(Activity activity) {
        record("switchAccount");
        if (initCallback != null) initCallback.logout();
    }

    public void logout() {
        record("logout");
        if (initCallback != null) initCallback.logout();
    }

    public void exit(Activity activity) {
        record("exit");
        activity.finish();
    }

    public void showPrivacyPolicy(Activity activity) { record("showPrivacyPolicy"); }

    public void showUserAgreement(Activity activity) { record("showUserAgreement"); }

    public int getGamePackageId() {
        return gamePackageId;
    }

    public void setDebug(boolean debug) { record("setDebug " + debug); }

    public void onCreate(Activity activity) { record("onCreate"); }

    public void onStart(Activity activity) { record("onStart"); }

    public void onResume(Activity activity) { record("onResume"); }

    public void onPause(Activity activity) { record("onPause"); }

    public void onStop(Activity activity) { record("onStop"); }

    public void onDestroy(Activity activity) { record("onDestroy"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) { record("onNewIntent"); }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        record("onConfigurationChanged");
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        record("onWindowFocusChanged " + hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }
}
