/*
 * Connects AbstractSDK's init, login, pay, role report, logout and exit calls to LdSdkManger and
 * reports each result back through the inherited callback helpers (initCallSuc/initCallFail,
 * loginSuccess/loginCallFail, payCallSuc/payCallFail, onLogoutCall, onExitCall). The channel key
 * is read from manifest meta-data in onApplicationCreate, so that must run before executeRealInit
 * hands the key to the SDK. Init is gated on the user-empowerment check, while login, pay and exit
 * each open an SDK view and react asynchronously in its callback. Pay fields come from the JSON
 * argument, and role data is forwarded only for report types 2 and 3.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.ManifestMetaDataUtil;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

import org.json.JSONObject;

/**
 * Maps the AbstractSDK calls onto LdSdkManger. onCreate keeps the privacy check; the other
 * lifecycle hooks below are intentionally empty.
 */
public class Channel extends AbstractSDK {

    /**
     * Log tag shared by every log line in this class.
     */
    String TAG="ht_leidian";
    /**
     * Set by executeRealInit; the other methods use the Activity passed to them instead of this
     * field.
     */
    Activity activity;
    /**
     * Filled only in onApplicationCreate and read when executeRealInit calls the SDK's init.
     */
    private String APPKEY;
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Reads the LEIDIAN_APPKEY meta-data entry of the application.
        APPKEY = ManifestMetaDataUtil.getMetaDataInApplicaiton(application,"LEIDIAN_APPKEY");
    }
    @Override
    protected void toPay(Activity activity, JSONObject jsonObject, PayOrder order) {
        // Without the platform JSON the pay fails at once and the SDK charge view is never opened.
        if (jsonObject==null) {
            payCallFail("平台参数支付失败");
            return;
        }
        try {
            LdPayInfo ldPayInfo = new LdPayInfo();
            // Each missing key becomes an empty string rather than failing, e.g. {"orderId":"A1"}
            // leaves amount, productId and the rest as "".
            ldPayInfo.orderId = jsonObject.optString("orderId","");
            ldPayInfo.amount = jsonObject.optString("amount","");
            ldPayInfo.productId =jsonObject.optString("productId","");
            ldPayInfo.productDesc = jsonObject.optString("productDesc","");
            ldPayInfo.productName = jsonObject.optString("productName","");
            ldPayInfo.roleId = jsonObject.optString("roleId","");
            ldPayInfo.roleName = jsonObject.optString("roleName","");
            ldPayInfo.serverId = jsonObject.optString("serverId","");
            ldPayInfo.serverName = jsonObject.optString("serverName","");
            // The charge result arrives later in this callback; payFail and paySuccess forward it,
            // with the SDK text embedded in the message.
            LdSdkManger.getInstance().showChargeView(activity, ldPayInfo, new PayCallback() {
                @Override
                public void payCancel() {

                }
                @Override
                public void payFail(String desc) {
                    String msg = "支付失败,desc:"+desc;
                    Log.e(TAG, msg);
                    payCallFail(msg);
                }

                @Override
                public void paySuccess(String uid, String billNO, String timestamp) {
                    String msg = "支付成功：uid ："+uid+" ,billno:"+billNO+" , timestamp:"+timestamp;
                    Log.d(TAG, msg);
                    payCallSuc(msg);
                }
            });
        }catch (Exception e){
            // Any exception while building the pay info or opening the view is reported as a pay
            // failure carrying the exception message.
            payCallFail("支付失败:"+e.getMessage());
        }
    }
    /**
     * Runs from AbstractSDK.init, or after the privacy dialog is agreed when init was queued.
     */
    @Override
    protected void executeRealInit(Activity activity, DorratiaCallback dorratiaCallback) {
        Log.d(TAG, "初始化....");
        // Both the activity and the inherited dorratiaCallback are stored before the empowerment
        // check starts, so they are already set when its callback fires.
        this.activity = activity;
        this.dorratiaCallback = dorratiaCallback;
        // The SDK init runs only when the user grants empowerment; a refusal reports an init
        // failure and then also raises the exit callback.
        LdSdkManger.getInstance().checkUserEmpower(activity, null, new UserEmpowerCallback() {
            @Override
            public void callback(boolean state) {
                if (state) {
                    // Uses the key loaded in onApplicationCreate; success and failure map to
                    // initCallSuc and initCallFail.
                    LdSdkManger.getInstance().init(activity,APPKEY, new InitCallBack() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "渠道初始化完成");
                            initCallSuc();
                        }

                        @Override
                        public void onFail(String desc) {
                            Log.d(TAG, "渠道初始化失败 ："+desc);
                            initCallFail("渠道初始化失败 ："+desc);
                        }
                    });
                }else {
                    Log.d(TAG, "用户拒绝授权协议");
                    initCallFail("用户拒绝授权协议");
                    onExitCall();
                }
            }
        });


    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "调用渠道登录");
        // The login view delivers success, failure, logout and exit-game events; each is forwarded
        // to the matching AbstractSDK helper.
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void loginSuccess(String uid, String timestamp, String sign) {

                try {
                    // Packs uid, sign and timestamp into one JSON object for the outer
                    // loginSuccess.
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("uid",uid);
                    userInfo.put("sign",sign);
                    userInfo.put("timestamp",timestamp);
                    // The Channel.this qualifier is required: the anonymous LoginCallBack declares
                    // its own loginSuccess(String, String, String), which hides the outer method,
                    // so an unqualified call with a JSONObject would not compile.
                    Channel.this.loginSuccess(userInfo);
                }catch (Exception e){
                    Log.d(TAG, "渠道登录异常");
                    // Any exception while building the JSON turns into a login failure.
                    loginCallFail("渠道登录异常: UserInfo null");
                }

            }

            @Override
            public void accountCancellation() {

            }

            @Override
            public void loginFail(String desc) {
                String msg = "登录失败："+desc;
                Log.e(TAG, msg);
                loginCallFail(msg);

            }

            @Override
            public void loginLogout() {
                Log.d(TAG, "退出登录");
                // A logout raised from inside the SDK's login view is reported the same way as
                // logout().
                onLogoutCall();
            }

            @Override
            public void exitGame() {
                Log.d(TAG, "退出游戏");
                onExitCall();
            }
        });
    }


    @Override
    public void report(Activity activity, int type, RoleInfo roleInfo) {
        // A null role is only logged; nothing is sent to the SDK.
        if (roleInfo==null){
            Log.i(TAG,"调用数据上报的信息是空的");
            return;
        }
        // Only report types 2 and 3 reach enterGame; every other type is silently ignored.
        if (type==2||type==3) {
            LdGameInfo ldGameInfo = new LdGameInfo();
            ldGameInfo.serverId = roleInfo.getAreaId();
            ldGameInfo.serverName = roleInfo.getAreaName();
            ldGameInfo.roleId = roleInfo.getRoleId();
            ldGameInfo.roleName = roleInfo.getRoleName();
            ldGameInfo.roleType = "";
            // The level is turned into a string by concatenation, e.g. a role level of 35 becomes
            // "35"; roleType above is always sent empty.
            ldGameInfo.level = "" + roleInfo.getRoleLevel();
            ldGameInfo.money = roleInfo.getMoneyNum();
            ldGameInfo.partyName = roleInfo.getFamilyName();
            ldGameInfo.vipLevel = roleInfo.getVipGrade();
            // A role power that is not a decimal int is sent as 0; the rest of the role is
            // still reported.
            try {
                ldGameInfo.powerNum = Integer.parseInt(roleInfo.getRolePower());
            } catch (NumberFormatException e) {
                Log.e(TAG, "rolePower 不是整数: " + roleInfo.getRolePower());
            }
            Log.d(TAG, "调用上报report, RoleInfo " + roleInfo+" ,reportType :" + type);
            // The report result is only logged and not passed back to the caller.
            LdSdkManger.getInstance().enterGame(activity, ldGameInfo, (code, desc) -> {
                Log.d(TAG, "上报结果code: " + code + ", desc ：" + desc);
            });
        }
    }
    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "调用自己得注销");
        // Reports logout locally without calling into the SDK.
        onLogoutCall();
    }

    @Override
    public void exit(Activity activity) {
        Log.d(TAG, "调用渠道退出");
        // The SDK shows its exit view; only code 0 raises onExitCall, and any other code leaves
        // the game running.
        LdSdkManger.getInstance().showExitView(activity, (code, desc) -> {
            if (code == 0) {
                onExitCall();
            }
        });
    }

    @Override
    public void onBackPressed(Activity activity) {
        // 调用退出
        exit(activity);
    }

    @Override
    public void gameEventReport(Activity activity, String eventName, String data, String activityId) {

    }


    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Does nothing beyond the superclass's onCreate.
        super.onCreate(activity, bundle);
    }

    @Override
    public void onStart(Activity activity) {

    }
    @Override
    public void onNewIntent(Intent intent) {

    }
    @Override
    public void onStop(Activity activity) {

    }
    @Override
    public void onResume(Activity activity) {

    }
    @Override
    public void onPause(Activity activity) {

    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }
    @Override
    public void onDestroy(Activity activity) {

    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }
    @Override
    public void onRestart(Activity activity) {

    }
}
