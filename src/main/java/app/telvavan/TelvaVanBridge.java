/*
 * Wraps a channel SDK reached through FzOpenSDK.getInstance(): the game calls these static methods
 * and learns results through the one SdkListener set by setListener. init2, login2 and pay2 pass
 * callbacks that move each SDK result onto the activity's UI thread and report it as an integer
 * code plus a message, and a successful login is turned into a JSON string. Two static fields are
 * shared: the listener, and openId, which a successful login sets, an SDK logout empties, and pay2
 * requires to be non-empty. So setListener has to come before init2, login2 and pay2, and pay2
 * only acts after a successful login. The remaining methods forward calls, activity lifecycle
 * events included, straight to the SDK.
 */
package app.telvavan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.fz.sdk.FzOpenSDK;
import com.fz.sdk.FzPayParams;
import com.fz.sdk.IInitCallback;
import com.fz.sdk.ILoginCallback;
import com.fz.sdk.IPayCallback;
import com.fz.sdk.LoginInfo;
import com.fz.sdk.common.config.FzRoleInfo;

import org.json.JSONObject;

/**
 * 渠道SDK业务逻辑封装
 */
public abstract class TelvaVanBridge {
    /**
     * The notify methods read this field when they run on the UI thread, so a later setListener
     * also receives results still in flight.
     */
    private static SdkListener listener;
    /**
     * Starts empty, is filled by a successful login and emptied by a logout; pay2 does nothing
     * while it is empty.
     */
    private static String openId = "";

    /**
     * 初始化SDK
     * @param activity 上下文Activity
     */
    public static void init2(Activity activity) {
        // Reports code 1 on success and 2 on failure; the field is used without a null check, so
        // setListener must have been called before these callbacks fire.
        IInitCallback callback = new IInitCallback() {
            /** 通知登出回调 */
            private static void notifyLogout() {
                listener.onLogout();
            }

            /** 通知初始化失败回调 */
            private static void notifyInitFailed() {
                listener.onInitResult(2, "初始化渠道sdk失败");
            }

            /** 通知初始化成功回调 */
            private static void notifyInitSuccess() {
                listener.onInitResult(1, "初始化渠道sdk成功");
            }

            @Override
            public void logout() {
                // Cleared on the SDK's calling thread before the listener hears of the logout, so
                // a pay2 call arriving in between already returns early.
                openId = "";
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise, so the listener is always called on the UI thread.
                activity.runOnUiThread(() -> {
                    notifyLogout();
                });
            }

            @Override
            public void onInitFailed() {
                activity.runOnUiThread(() -> {
                    notifyInitFailed();
                });
            }

            @Override
            public void onInitSuccess() {
                activity.runOnUiThread(() -> {
                    notifyInitSuccess();
                });
            }
        };
        FzOpenSDK.getInstance().init(activity, callback);
    }

    /**
     * 登录
     * @param activity 上下文Activity
     */
    public static void login2(Activity activity) {
        // With no listener the SDK login is never started and nothing is reported back.
        if (listener != null) {
            FzOpenSDK.getInstance().login(activity, new ILoginCallback() {
                private static void notifyLoginCancel(String msg) {
                    // Codes used: 7 for cancel, 4 for success, and 5 shared by SDK failure, null
                    // login data and local exceptions, which differ only in their message.
                    listener.onLoginResult(7, msg);
                }

                private static void notifyLoginFailed(String msg) {
                    listener.onLoginResult(5, msg);
                }

                private static void notifyLoginEmpty() {
                    listener.onLoginResult(5, "渠道登录数据空");
                }

                private static void notifyLoginSuccess(String mainData) {
                    listener.onLoginResult(4, mainData);
                }

                private static void notifyLoginError(Exception e) {
                    listener.onLoginResult(5, e.getMessage());
                }

                @Override
                public void onLoginCancel(String msg) {
                    activity.runOnUiThread(() -> {
                        notifyLoginCancel(msg);
                    });
                }

                @Override
                public void onLoginFailed(String msg) {
                    activity.runOnUiThread(() -> {
                        notifyLoginFailed(msg);
                    });
                }

                @Override
                public void onLoginSuccess(LoginInfo data) {
                    // A null LoginInfo is reported as failure code 5 with a fixed message and
                    // leaves openId as it was.
                    if (data == null) {
                        activity.runOnUiThread(() -> {
                            notifyLoginEmpty();
                        });
                    } else {
                        try {
                            JSONObject json = new JSONObject();
                            // Stored before the JSON is complete, so if a later put throws, openId
                            // stays set while the listener receives code 5.
                            openId = data.getOpenId();
                            json.put("openId", openId);
                            json.put("gamePackageId", FzOpenSDK.getInstance().getGamePackageId());
                            json.put("timestamp", data.getTimestamp());
                            json.put("age", data.getAge());
                            json.put("sign", data.getSign());
                            json.put("gameUrl", data.getGameUrl());
                            // The listener receives a JSON object with the keys openId,
                            // gamePackageId, timestamp, age, sign and gameUrl.
                            String mainData = json.toString();
                            activity.runOnUiThread(() -> {
                                notifyLoginSuccess(mainData);
                            });
                        } catch (Exception e) {
                            // Any exception while building the JSON is reported as code 5 with its
                            // message, which may be null.
                            e.printStackTrace();
                            activity.runOnUiThread(() -> {
                                notifyLoginError(e);
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 支付
     * @param activity 上下文Activity
     */
    public static void pay2(Activity activity, PayParams payParams) {
        // Each of these early returns happens without any listener call, so the caller receives no
        // pay result at all when there is no listener, no login, or no parameters.
        if (listener == null) return;
        String openId = getOpenId();
        // The check covers both "", the value before login and after logout, and null, which a
        // login may store from LoginInfo.getOpenId.
        if (openId == null || openId.isEmpty()) return;
        if (payParams == null) return;
        FzPayParams sdkPayParams = new FzPayParams();
        sdkPayParams.setOpenId(getOpenId());
        sdkPayParams.setRoleLevel(payParams.getRoleLevel());
        sdkPayParams.setRoleName(payParams.getRoleName());
        // The PayParams getters apply their defaults here: an empty role id or server id goes out
        // as "0", and a null extension goes out as "".
        sdkPayParams.setRoleId(String.valueOf(payParams.getRoleId()));
        sdkPayParams.setAreaId(payParams.getServerId());
        sdkPayParams.setAreaName(payParams.getServerName());
        sdkPayParams.setProductDesc(payParams.getProductDesc());
        sdkPayParams.setProductId(payParams.getProductId());
        sdkPayParams.setProductName(payParams.getProductName());
        sdkPayParams.setAmount(payParams.getAmount());
        sdkPayParams.setExtension(payParams.getExtension());
        sdkPayParams.setTimestamp(payParams.getTime());
        sdkPayParams.setGameOrderNo(payParams.getOrderId());
        sdkPayParams.setVipGrade(payParams.getVip());
        sdkPayParams.setSign(payParams.getSign());
        sdkPayParams.setGameNotifyUrl(payParams.getPayNotifyUrl());
        FzOpenSDK.getInstance().pay(activity, sdkPayParams, new IPayCallback() {
            // Pay result codes: 10 for success, 11 for failure and 30 for cancel, each passing the
            // SDK's message through.
            private static void notifyPayFail(String msg) {
                listener.onPayResult(11, msg);
            }

            private static void notifyPayCancel(String msg) {
                listener.onPayResult(30, msg);
            }

            private static void notifyPaySuccess(String msg) {
                listener.onPayResult(10, msg);
            }

            @Override
            public void onFail(String msg) {
                activity.runOnUiThread(() -> {
                    notifyPayFail(msg);
                });
            }

            @Override
            public void onPayCancel(String msg) {
                activity.runOnUiThread(() -> {
                    notifyPayCancel(msg);
                });
            }

            @Override
            public void onSuccess(String msg) {
                activity.runOnUiThread(() -> {
                    notifyPaySuccess(msg);
                });

            }
        });
    }

    /**
     * 上报角色数据
     * @param activity 上下文Activity
     */
    public static void reportRoleInfo(Activity activity, RoleData roleData) {
        // A null roleData is ignored; reporting needs neither a listener nor a login here, and no
        // result is reported back.
        if (roleData == null) return;
        FzRoleInfo fzRoleInfo = new FzRoleInfo();
        fzRoleInfo.setDataType(roleData.getDataType());
        // getRoleId sends "0" for an empty role id, while getServerId below sends "" for an empty
        // server id.
        fzRoleInfo.setRoleId(roleData.getRoleId());
        fzRoleInfo.setRoleLevel(roleData.getRoleLevel());
        fzRoleInfo.setRoleName(roleData.getRoleName());
        fzRoleInfo.setAreaId(roleData.getServerId());
        fzRoleInfo.setAreaName(roleData.getServerName());
        fzRoleInfo.setVipGrade(roleData.getVip());
        fzRoleInfo.setReportTime(roleData.getUpdateTime());
        fzRoleInfo.setExtension(roleData.getExt());
        fzRoleInfo.setMoneyNum(roleData.getMoneyNum());
        fzRoleInfo.setRolePower(roleData.getPower());
        FzOpenSDK.getInstance().report(activity, fzRoleInfo);
    }

    /**
     * 切换账号
     * @param activity 上下文Activity
     */
    public static void switchAccount2(Activity activity) {
        FzOpenSDK.getInstance().switchAccount(activity);
    }

    /**
     * 退出游戏
     * @param activity 上下文Activity
     */
    public static void exit2(Activity activity) {
        FzOpenSDK.getInstance().exit(activity);
    }

    /**
     * 注销
     */
    public static void logout2() {
        // openId is not cleared here; it is emptied only when the SDK invokes the logout callback
        // that init2 registered.
        FzOpenSDK.getInstance().logout();
    }

    /**
     * 查看隐私政策
     * @param activity 上下文Activity
     */
    public static void showPrivacyPolicy2(Activity activity) {
        FzOpenSDK.getInstance().showPrivacyPolicy(activity);
    }

    /**
     * 查看用户协议
     * @param activity 上下文Activity
     */
    public static void showUserAgreement2(Activity activity) {
        FzOpenSDK.getInstance().showUserAgreement(activity);
    }

    /**
     * 获取游戏包ID
     */
    public static int getGamePackageId2() {
        // The same value that a successful login puts into its JSON as gamePackageId.
        return FzOpenSDK.getInstance().getGamePackageId();
    }

    /**
     * 设置调试模式
     * @param isDebug true=调试模式
     */
    public static void setDebug2(boolean isDebug) {
        FzOpenSDK.getInstance().setDebug(isDebug);
    }

    /**
     * 设置回调事件回调
     * @param sdkListener 回调接口
     */
    public static void setListener(SdkListener sdkListener) {
        // Passing null makes login2 and pay2 return without doing anything.
        listener = sdkListener;
    }

    /**
     * 获取OpenID
     */
    public static String getOpenId() {
        // Returns "" before any login and after an SDK logout, and whatever LoginInfo supplied
        // after a successful one.
        return openId;
    }

    /**
     * Activity生命周期-启动
     * @param activity 上下文Activity
     */
    public static void onStart2(Activity activity) {
        FzOpenSDK.getInstance().onStart(activity);
    }

    /**
     * Activity生命周期-停止
     * @param activity 上下文Activity
     */
    public static void onStop2(Activity activity) {
        FzOpenSDK.getInstance().onStop(activity);
    }

    /**
     * Activity生命周期-暂停
     * @param activity 上下文Activity
     */
    public static void onPause2(Activity activity) {
        FzOpenSDK.getInstance().onPause(activity);
    }

    /**
     * Activity生命周期-恢复
     * @param activity 上下文Activity
     */
    public static void onResume2(Activity activity) {
        FzOpenSDK.getInstance().onResume(activity);
    }

    /**
     * Activity生命周期-销毁
     * @param activity 上下文Activity
     */
    public static void onDestroy2(Activity activity) {
        // Makes the same SDK onDestroy call as onActivityDestroy below.
        FzOpenSDK.getInstance().onDestroy(activity);
    }

    /**
     * Activity生命周期-结果
     * @param activity 上下文Activity
     */
    public static void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        FzOpenSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Activity生命周期-新Intent
     * @param activity 上下文Activity
     */
    public static void onNewIntent2(Activity activity, Intent intent) {
        FzOpenSDK.getInstance().onNewIntent(activity, intent);
    }

    /**
     * Activity生命周期-配置修改
     * @param activity 上下文Activity
     */
    public static void onConfigurationChanged2(Activity activity, Configuration configuration) {
        FzOpenSDK.getInstance().onConfigurationChanged(activity, configuration);
    }

    /**
     * Activity生命周期-窗口焦点变化
     * @param activity 上下文Activity
     * @param hasFocus 是否获得焦点
     */
    public static void onWindowFocusChanged2(Activity activity, boolean hasFocus) {
        FzOpenSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Activity生命周期-创建
     * @param activity 上下文Activity
     */
    public static void onCreate2(Activity activity) {
        FzOpenSDK.getInstance().onCreate(activity);
    }

    /**
     * Forwards to the same SDK onDestroy call as onDestroy2.
     */
    public static void onActivityDestroy(Activity activity) {
        FzOpenSDK.getInstance().onDestroy(activity);
    }

    public static void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The three permission arguments are passed to the SDK unchanged.
        FzOpenSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
