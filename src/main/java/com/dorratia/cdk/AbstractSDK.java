/*
 * Base class for a channel SDK layer between a game and a server. It reads its setup from manifest
 * meta-data, builds each endpoint URL from a base URL, a path and the sn key, and uses OkHttp to
 * fetch channel parameters, verify logins, create orders, check order status and read a pay
 * switch. Outcomes go to the game through the static dorratiaCallback as fixed codes, and every
 * report is skipped while that callback is null. The intended order is onApplicationCreate, then
 * onCreate (which may gate init behind privacy consent), then init, login and pay. Subclasses fill
 * in the empty hooks such as executeRealInit, toPay and the lifecycle methods, while key, game id,
 * ids and the debug flag are static and shared by all instances.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorratia.cdk.activity.WebViewHtActivity;
import com.dorratia.cdk.http.OkHttpUtils;
import com.dorratia.cdk.push.FzLocalPushManager;
import com.dorratia.cdk.util.IMEIUtil;
import com.dorratia.cdk.util.MacUtils;
import com.dorratia.cdk.util.OaidUnion;
import app.util.AppUtils;
import app.util.PrefsStore;
import com.kk.cdk.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK抽象类
 */
public class AbstractSDK {
    /**
     * Log tag used by every log line in this class.
     */
    protected static final String TAG = "HT_FUSION";
    /**
     * Static, so one value covers all instances; it is set from htDebug meta-data in
     * onApplicationCreate or by setDebug, and initEnv uses it to choose between snKeyTest and
     * snKeyPath.
     */
    public static boolean isDebug = false;//本地是否为debug
    /**
     * Set only by onApplicationCreate and null before it; setDebug, initEnv, addCommonJson and the
     * OAID fetch in loginSuccess all depend on it.
     */
    public Application application;
    /**
     * Sent as snKey in request bodies and appended as a last path segment to every endpoint URL;
     * when null the URLs end without that segment.
     */
    protected static String snKeyPath;
    /**
     * Single sink for init, login, pay, switch-account, logout, exit and pay-switch results; each
     * report method checks it for null first.
     */
    protected static DorratiaCallback dorratiaCallback;
    /**
     * Copied from htGameId meta-data by initEnv, which rejects 0, and sent as gameId when an order
     * is created.
     */
    protected static int htGameId;
    /**
     * Fallback openId for pay when the PayOrder carries none; written through setOpenId.
     */
    protected static String openId;
    protected static String snOpenId;

    /**
     * Per-instance extra data sent as snExtension with each order; while it is null,
     * JSONObject.put drops that key from the body.
     */
    private JSONObject snExtJson;
    /**
     * Milliseconds of the last back press that showed the toast; starting at 0 makes the first
     * press always show it.
     */
    private long onBackPressedTimestamp = 0;

    /**
     * Each URL helper follows one pattern: base URL, then path, then "/" plus the key. With key
     * "abc" this gives base + "/login/params/abc"; with no key it is base + "/login/params".
     */
    private String getParamsUrl() {
        return getMainUrl() + PARAMS_URL + (snKeyPath == null ? "" : "/" + snKeyPath);
    }

    private String getLoginUrl() {
        return getMainUrl() + LOGIN_URL + (snKeyPath == null ? "" : "/" + snKeyPath);
    }

    private String getOrderUrl() {
        return getMainUrl() + ORDER_URL + (snKeyPath == null ? "" : "/" + snKeyPath);
    }

    private String getIsGamepayUrlUrl() {
        return getMainUrl() + IS_GAMEPAY_URL + (snKeyPath == null ? "" : "/" + snKeyPath);
    }

    //网警备案地址
    public void openICPWebsite(Activity onContext) {
        // Hands the filing site to whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException when no app can open it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://beian.miit.gov.cn"));
        onContext.startActivity(intent);
    }

    /**
     * Base URLs used by getMainUrl only when the htMainUrl meta-data is empty.
     */
    private static final String MAIN_URL_TEST = "https://sdk-api.example";
    private static final String MAIN_URL = "https://sdk-api.example";
    private static final String PARAMS_URL = "/login/params";
    private static final String LOGIN_URL = "/login/index";
    private static final String IS_GAMEPAY_URL = "/ext/getIsGamePay";
    private static final String ORDER_URL = "/pay/create";
    /**
     * Order status path, exposed through getOrderStatusUrl for checkOrderStatus.
     */
    private static final String GET_ORDER_STATUS = "/innerExt/checkOrderStatus";
    // meta-data htMainUrl 指定的服务器地址，未配置时使用上面的地址
    private static String mainUrlSetting;


    public String getMainUrl() {
        // Precedence: a non-empty htMainUrl wins, then the debug flag picks a base. mainUrlSetting
        // stays null until initEnv runs, so calls before onApplicationCreate always use the flag.
        if (!TextUtils.isEmpty(mainUrlSetting)) return mainUrlSetting;
        return ((isDebug) ? MAIN_URL_TEST : MAIN_URL);
    }

    public String getOrderStatusUrl(){
        // Same key-suffix pattern as the private URL helpers, but public so it can be built
        // outside this class.
        return getMainUrl()+GET_ORDER_STATUS+ (snKeyPath == null?"":"/"+snKeyPath);
    }

    /**
     * 是否引入了Bugly
     *
     * @return 否：宿主APP没有添加对bugly的引用支持。
     */
    public boolean isBugly() {
        boolean isTrue = false;
        try {
            // Probes for Bugly by class name so a host without it gets false and a log line
            // instead of a crash; onApplicationCreate touches CrashReport only after this returns
            // true.
            Class.forName("com.tencent.bugly.crashreport.CrashReport");
            isTrue = true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "不初始化Bugly");
        }
        return isTrue;
    }

    /**
     * 本地定时推送
     *
     * @param notifyId  推送通知id
     * @param title     标题
     * @param text      通知文字（例如:请点击领取）
     * @param timeStamp 触发时间（秒）
     * @return 是否设置成功
     */
    public boolean scheduleLocalPush(Context context, String notifyId, String title, String text, long timeStamp) {
        // timeStamp is in seconds; the result is whatever FzLocalPushManager's schedule returns.
        Log.d(TAG, "scheduleLocalPush: notifyId=" + notifyId + ", triggerAtSeconds=" + timeStamp);
        return FzLocalPushManager.getInstance().schedule(context, notifyId, title, text, timeStamp);
    }

    /**
     * 设置当前SDK环境 正式环境/测试环境
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        // Static assignment, so it changes the environment for every instance at once.
        AbstractSDK.isDebug = isDebug;
        // Re-reads the meta-data from the application stored by onApplicationCreate, so the key
        // and game id switch together with the environment. Turning debug on without snKeyTest
        // throws. Before onApplicationCreate only the flag is set, and onApplicationCreate reads
        // the meta-data for it.
        if (application != null) {
            initEnv(application);
        }
    }

    protected boolean shouldShowPrivacyDialog(){
        // Default requires the consent check in onCreate; a subclass returning false lets init run
        // at once.
        return true;
    }

    public void pay(final Activity context, final PayOrder payOrder) {

        // If a JSONException stops the filling early, it is only printed, and the request is still
        // posted with whatever fields were added before it.
        JSONObject params = new JSONObject();
        try {
            params.put("snKey", snKeyPath);
            params.put("gameId", htGameId);
            // An empty or null openId on the order falls back to the static openId from login. For
            // example, an order with openId "" sends the value stored by setOpenId.
            params.put("openId", TextUtils.isEmpty(payOrder.getOpenId()) ? openId : payOrder.getOpenId());
            params.put("areaId", payOrder.getAreaId());
            params.put("areaName", payOrder.getAreaName());

            // familyId and familyName go into the body only when non-empty, and rolePower only
            // when non-null; all other fields are always put.
            if(payOrder.getFamilyId() != null && !"".equals(payOrder.getFamilyId())) {
                params.put("familyId", payOrder.getFamilyId());
            }

            if(payOrder.getFamilyName() != null && !"".equals(payOrder.getFamilyName())) {
                params.put("familyName", payOrder.getFamilyName());
            }

            params.put("roleId", payOrder.getRoleId());
            params.put("roleName", payOrder.getRoleName());
            params.put("roleLevel", payOrder.getRoleLevel());
            params.put("vipGrade", payOrder.getVipGrade());

            if(payOrder.getRolePower() != null) {
                params.put("rolePower", payOrder.getRolePower());
            }

            params.put("productId", payOrder.getProductId());
            params.put("productName", payOrder.getProductName());
            params.put("productDescribe", payOrder.getProductDescribe());
            params.put("gameOrderNo", payOrder.getGameOrderNo());
            params.put("amount", payOrder.getAmount());
            params.put("callbackUrl", payOrder.getCallbackUrl());
            params.put("extension", payOrder.getExtension());
            params.put("snExtension", getSnExtJson());
            params.put("timestamp", payOrder.getTimestamp());
            params.put("system", "android");
            params.put("sign", payOrder.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order creation is async. On success the data object is handed to toPay through
        // runOnUiThread, so subclass payment UI runs on the main thread whichever thread delivers
        // the response.
        OkHttpUtils.builder().url(getOrderUrl()).addJson(params).post()
                .async(new OkHttpUtils.ICallBack() {
                    @Override
                    public void onSuccessful(Call call, String data) {
                        try {
                            // Success needs code 0. Parse errors inside this block are only logged
                            // and reach no callback.
                            JSONObject object = new JSONObject(data);
                            // Success needs code 0. A missing or non-zero code reports -995 with
                            // the server's msg (empty when absent), the same code payCallFail uses.
                            if(object.has("code") && object.getInt("code") == 0) {

                                final JSONObject dataObject = object.getJSONObject("data");

                                context.runOnUiThread(() -> toPay(context, dataObject, payOrder));
                            } else if(dorratiaCallback != null) {
                                dorratiaCallback.onPayResult(-995, object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "pay onResponse JSONException------>" + e.getMessage());
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "pay onResponse Exception------>" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, String msg) {
                        // Transport failures report -995 with the helper's message, the same code
                        // payCallFail uses.
                        Log.e(TAG, "接口请求支付失败------>" + msg);
                        if(dorratiaCallback != null) {
                            dorratiaCallback.onPayResult(-995, msg);
                        }
                    }
                });
    }


    /**
     * Hook for the channel's own payment step. object is the data part of the create-order reply,
     * and a subclass reports the outcome through payCallSuc, payCallFail or payCallCancel.
     */
    protected void toPay(Activity context, JSONObject object, PayOrder payOrder) {

    }

    /**
     * 支付成功
     *
     * @param msg 自定义内容
     */
    public void payCallSuc(String msg) {
        // Pay result codes: -996 success, -995 failure, -994 cancel; msg is passed through
        // unchanged.
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayResult(-996, msg);
        }
    }

    /**
     * 支付失败
     *
     * @param msg 自定义内容
     */
    public void payCallFail(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayResult(-995, msg);
        }
    }

    /**
     * 支付取消
     *
     * @param msg 自定义内容
     */
    public void payCallCancel(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayResult(-994, msg);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exit(Activity activity) {

    }

    /**
     * 具体渠道实现事件上报逻辑
     *
     * @param activity
     * @param eventInfo
     * @param roleInfo
     */
    public void gameEventReport(Activity activity,EventInfo eventInfo,RoleInfo roleInfo){

    }

    /**
     * 具体渠道实现角色数据上报逻辑
     *
     * @param type 上报类型
     * @param roleInfo
     */
    public void report(Activity activity,int type,RoleInfo roleInfo){

    }

    /**
     * 具体渠道实现事件上报逻辑
     *
     * @param eventName
     * @param data
     */
    public void gameEventReport(Activity activity,String eventName,String data, String activityId) {

    }


    /**
     * 配置文件初始化方式
     *
     * @param application
     */
    public void onApplicationCreate(Application application) {
        // Kept so setDebug can later re-run initEnv and device-info helpers have a Context.
        this.application = application;

        // htDebug overrides the flag only when present. Boolean.parseBoolean maps "true" in any
        // case to true and every other text to false, so htDebug "false" undoes an earlier
        // setDebug(true).
        String dbg = ManifestMetaDataUtil.getMetaDataInApplicaiton(application, "htDebug");
        if (!TextUtils.isEmpty(dbg)) {
            isDebug = Boolean.parseBoolean(dbg);
        }
        // Runs before Bugly setup, so missing key or game id meta-data throws during application
        // start.
        initEnv(application);

        // Bugly setup is wrapped so that a failure there is logged and does not stop application
        // start; the app id comes from the bugly_app_id string resource.
        try {
            if (isBugly()) {
                Log.i(TAG, "正在初始化bugly");
                CrashReport.initCrashReport(application.getApplicationContext(), application.getString(R.string.bugly_app_id), false);
            }
        } catch (Exception e) {
            Log.e(TAG, "onApplication error------>" + e.getMessage());
        }
    }

    private void initEnv(Application application) {
        // Both keys are read up front. With isDebug true and snKeyTest "t1", the key becomes "t1";
        // with isDebug false, snKeyPath is used and snKeyTest is ignored.
        String snkey = ManifestMetaDataUtil.getMetaDataInApplicaiton(application, "snKeyPath");

        String debugSnKey = ManifestMetaDataUtil.getMetaDataInApplicaiton(application, "snKeyTest");
        if (isDebug && TextUtils.isEmpty(debugSnKey)) {
            throw new RuntimeException("开启了debug，但是没有获取到测试snkey，请检查meta-data snKeyTest");
        }
        snkey = (isDebug ? debugSnKey : snkey);
        int gameId = ManifestMetaDataUtil.getMetaIntegerInApplication(application, "htGameId");
        // After the key is chosen, an empty key or a game id of 0 throws.
        // getMetaIntegerInApplication is expected to give 0 when htGameId is missing.
        if (snkey == null || snkey.isEmpty() || gameId == 0) {
            throw new RuntimeException("请在meta-data 配置snKeyPath和htGameId的值");
        }
        setSnKeyPath(snkey);
        setGameId(gameId);
        // Overwritten on every call, to null when htMainUrl is absent, so getMainUrl then falls
        // back to the built-in bases.
        mainUrlSetting = ManifestMetaDataUtil.getMetaDataInApplicaiton(application, "htMainUrl");
    }

    //检查隐私协议状态的标志位
    private static volatile boolean waitingForPrivacyAgreement = false;
    // 保存待执行的init调用
    private static Activity pendingInitContext = null;
    /**
     * Together with pendingInitContext, this holds only the latest init made while consent is
     * pending. A second init before agreement replaces the first, and both fields are static and
     * shared by all instances.
     */
    private static DorratiaCallback pendingInitCallback = null;


    /**
     * 初始化处理Activity生命周期回调
     * @param activity
     * @param bundle
     */
    public void onCreate(Activity activity, Bundle bundle) {
        // Gates init on consent, so it has to run before init. If init comes first, the waiting
        // flag is still false and executeRealInit runs at once.
        Log.i(TAG, "onCreate - 检查是否需要显示隐私协议弹窗");
        
        // 检查当前渠道是否需要显示隐私协议弹窗
        if (shouldShowPrivacyDialog()) {
            Log.i(TAG, "当前渠道需要显示隐私协议弹窗，开始检查用户同意状态");
            // 检查用户是否已同意隐私协议
            boolean userAgreed = (boolean) PrefsStore.getInstance(activity).get("userAgreementResult", false);
            if (!userAgreed) {
                Log.i(TAG, "用户未同意隐私协议，显示弹窗并等待");
                // PrivacyCheckManager shows the consent UI. Its onAgreed clears the waiting flag
                // and replays a queued init if there is one.
                PrivacyCheckManager privacyCheckManager = new PrivacyCheckManager();
                privacyCheckManager.checkAndShowPrivacyIfNeeded(activity, new PrivacyCheckManager.OnPrivacyAgreedCallback() {
                    @Override
                    public void onAgreed() {
                        Log.i(TAG, "用户已同意隐私协议");
                        waitingForPrivacyAgreement = false;
                        // Both pending values must be set. If init has not been called yet,
                        // nothing is replayed, and the later init runs directly because the flag
                        // is already false.
                        if (pendingInitContext != null && pendingInitCallback != null) {
                            Log.i(TAG, "发现排队的init调用，自动执行初始化");
                            // The queue is copied and cleared before executeRealInit runs, so a
                            // later agreement cannot replay the same call.
                            Activity tempContext = pendingInitContext;
                            DorratiaCallback tempCallback = pendingInitCallback;
                            pendingInitContext = null;
                            pendingInitCallback = null;
                            // 真正执行初始化逻辑
                            AbstractSDK.this.executeRealInit(tempContext, tempCallback);
                        } else {
                            Log.i(TAG, "没有排队的init调用，稍后init会被正常执行");
                        }
                    }
                });
                // From here on, init calls are queued until onAgreed clears the flag.
                waitingForPrivacyAgreement = true;
                Log.i(TAG, "已设置等待隐私协议同意状态");
            } else {
                Log.i(TAG, "用户已同意过隐私协议，无需等待");
                // Resetting on each onCreate means a stale true from earlier cannot block init
                // once consent is stored.
                waitingForPrivacyAgreement = false;
            }
        } else {
            Log.i(TAG, "当前渠道不需要显示隐私协议弹窗");
            waitingForPrivacyAgreement = false;
        }
    }

    public void init(Activity onContext,DorratiaCallback callback) {
        // The flag is volatile because onAgreed may clear it while init reads it.
        Log.i(TAG, "init - 开始初始化，waitingForPrivacy=" + waitingForPrivacyAgreement);
        
        // 如果正在等待隐私协议同意，排队init调用
        if (waitingForPrivacyAgreement) {
            Log.i(TAG, "隐私协议未同意，将init调用排队等待");
            // Only the latest queued call survives; onAgreed passes these to executeRealInit.
            pendingInitContext = onContext;
            pendingInitCallback = callback;
            Log.i(TAG, "init已排队，等待用户同意隐私协议后自动执行");
            return; // 直接返回，不执行真正的初始化
        }
        
        Log.i(TAG, "直接执行初始化");
        // 执行真正的初始化逻辑
        executeRealInit(onContext, callback);
    }
    
    /**
     * 执行真正的初始化逻辑
     * @param onContext 上下文
     * @param callback 回调
     */
    protected void executeRealInit(Activity onContext, DorratiaCallback callback) {
        // Default does nothing beyond logging. It is reached either directly from init or later
        // from onAgreed, so a subclass's real setup has to work in both paths.
        Log.i(TAG, "executeRealInit - 执行真正的初始化逻辑（延迟OAID获取，合规优化）");
    }

    /**
     * 调用登录接口
     *
     * @param activity
     */
    public void login(Activity activity) {
        // Default only logs the environment; a subclass does the channel login and then calls
        // loginSuccess.
        Log.d(TAG, "环境：" + isDebug);

    }

    /**
     * 登出接口
     *
     * @param activity
     */
    public void logout(Activity activity) {

    }

    /**
     * 点击返回按钮
     */
    public void onBackPressed(Activity activity) {
        // Two presses within 3000 ms end the app. Example: a press at 10000 ms shows the toast, a
        // press at 11500 ms (1500 apart) exits, and a press at 14000 ms (4000 apart) shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - onBackPressedTimestamp > 3000) {
            onBackPressedTimestamp = System.currentTimeMillis();
            Toast.makeText(activity, "再次点击返回按钮以退出游戏", Toast.LENGTH_SHORT).show();
        } else {
            // Ends the whole process at once, without finishing the activity.
            System.exit(0);
        }
    }

    /**
     * 调用退出接口，弹窗等
     *
     * @param activity
     * @param keyCode
     * @param keyEvent
     */
    public void onKeyDown(Activity activity, int keyCode, KeyEvent keyEvent) {
        Log.d(TAG, "" + keyCode);
    }

    /**
     * 请求渠道参数
     */
    protected void getParams(final IParamsCallback callback) {
        // Unlike the other requests, this builds a fresh OkHttpClient and posts directly. enqueue
        // delivers the callbacks on an OkHttp background thread, so success and fail run off the
        // main thread.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("snKey", snKeyPath);

            // The system value is "brand|model|release", for example "X|Y|13".
            StringBuffer buffer = new StringBuffer();
            buffer.append(Build.BRAND);
            buffer.append('|');
            buffer.append(Build.MODEL);
            buffer.append('|');
            buffer.append(Build.VERSION.RELEASE);
            jsonObject.put("system", buffer.toString());

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();

            //创建一个请求实体对象 RequestBody
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));

            //创建一个请求
            final Request request = new Request.Builder().url(getParamsUrl()).post(body).build();

            //创建一个Call
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求渠道参数失败------>" + e.getMessage());
                    // Network errors reach the caller as fail with no detail.
                    callback.fail();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求渠道参数完成");
                    // The body can be read only once, so it is kept in a local before parsing.
                    String body = response.body().string();
                    try {
                        JSONObject object = new JSONObject(body);
                        // Success needs code 0 and a data object. Code 0 without data falls
                        // through to fail, and a missing code throws JSONException, which also
                        // ends in fail.
                        if (object.getInt("code") == 0) {
                            Log.i(TAG, "请求渠道参数成功");
                            if (object.has("data")) {
                                callback.success(object.getJSONObject("data"));
                                return;
                            }
                        }

                        callback.fail();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.fail();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request, such as an invalid URL, call fail right away on
            // the calling thread.
            e.printStackTrace();
            callback.fail();
        }
    }

    protected void checkOrderStatus(JSONObject expand, OkHttpUtils.ICallBack callBack){
        try {
            // The caller's callBack gets the raw outcome. An exception thrown while building the
            // request is only printed, and callBack is not called.
            OkHttpUtils.builder().url(getOrderStatusUrl()).addJson(expand).post()
                    .async(callBack);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addCommonJson (JSONObject params) throws JSONException {
        // Needs application to be set, so it only works after onApplicationCreate.
        String macAddress = MacUtils.getMacAddress(application);
        String imei = IMEIUtil.getImeiOrMeid(application, 0);
        params.put("mac", macAddress);
        params.put("imei", imei);
        params.put("androidId", IMEIUtil.getAndroidId(application));
        params.put("os", "android");
        StringBuffer buffer = new StringBuffer();
        buffer.append(Build.BRAND);
        buffer.append('|');
        buffer.append(Build.MODEL);
        buffer.append('|');
        buffer.append(Build.VERSION.RELEASE);
        // Here system is the fixed text "android" and the "brand|model|release" string is sent
        // under brand, unlike getParams, where system carries that string.
        params.put("system", "android");
        params.put("brand", buffer.toString());
        // Sends whatever OaidUnion.oaid holds at this moment, possibly an empty string.
        params.put("oaid", OaidUnion.oaid);
    }

    protected void loginSuccess(JSONObject jsonObject) {
        // Plain login; isChange false means outcomes go to the login result callbacks and not to
        // onSwitchAccount.
        loginSuccess(jsonObject, false);
    }

    protected void loginSuccess(JSONObject jsonObject, boolean isChange) {
        // A null input is replaced by an empty object so addCommonJson can fill it.
        if (jsonObject == null) jsonObject = new JSONObject();

        // 首次登录时获取OAID（延迟到登录阶段）
        if (OaidUnion.oaid.isEmpty()) {
            Log.i(TAG, "loginSuccess - 首次登录，延迟获取OAID");
            OaidUnion.getInstance().getOaid(application);
        }
        try {
            addCommonJson(jsonObject);
            OkHttpUtils.builder().url(getLoginUrl()).addJson(jsonObject).post()
                    .async(new OkHttpUtils.ICallBack() {
                        @Override
                        public void onSuccessful(Call call, String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // Success needs code 0 and a data object; anything else falls
                                // through to the failure report below.
                                if (object.getInt("code") == 0) {
                                    object.put("msg", "登录成功");
                                    if (object.has("data")) {
                                        // openId and snOpenId are stored only when present.
                                        // However, the getString calls that build loginParams
                                        // throw if either is absent, and the catch then reports a
                                        // failed normal login.
                                        if (object.getJSONObject("data").has("openId")) {
                                            DorratiaOpenSDK.getInstance().setOpenId(object.getJSONObject("data").getString("openId"));
                                        }
                                        if (object.getJSONObject("data").has("snOpenId")) {
                                            DorratiaOpenSDK.getInstance().setSnOpenId(object.getJSONObject("data").getString("snOpenId"));
                                        }

                                        if (dorratiaCallback != null) {
                                            LoginParams loginParams = new LoginParams();
                                            loginParams.setOpenId(object.getJSONObject("data").getString("openId"));
                                            loginParams.setSnOpenId(object.getJSONObject("data").getString("snOpenId"));
                                            // timestamp defaults to 0, and sign, snKey and
                                            // snUserInfoJson default to an empty string when
                                            // missing.
                                            loginParams.setTimestamp(object.getJSONObject("data").optInt("timestamp", 0));
                                            loginParams.setSign(object.getJSONObject("data").optString("sign", ""));
                                            loginParams.setSnKey(object.getJSONObject("data").optString("snKey", ""));
                                            loginParams.setSnUserInfoJson(object.getJSONObject("data").optString("snUserInfoJson", ""));

                                            // isChange picks the route: a normal login gets
                                            // loginCallSuc (-997), while an account switch goes
                                            // straight to onSwitchAccount.
                                            if (!isChange)
                                                loginCallSuc(loginParams);
                                            else
                                                dorratiaCallback.onSwitchAccount(loginParams);

                                            // Returning here skips the failure report below. With
                                            // a null callback, control falls through, and the null
                                            // check there keeps it silent.
                                            return;
                                        }
                                    }
                                }

                                // Failures are reported only for a normal login; a failed account
                                // switch sends nothing to the game.
                                if (dorratiaCallback != null && !isChange)
                                    loginCallFail(String.format("平台登录失败：%s", data));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (dorratiaCallback != null && !isChange)
                                    loginCallFail(String.format("平台登录失败：%s", e.getMessage()));
                            }
                        }

                        @Override
                        public void onFailure(Call call, String msg) {
                            Log.e(TAG, "请求验证登录失败------>" + msg);
                            if (dorratiaCallback != null && !isChange)
                                loginCallFail(String.format("平台登录失败：%s", msg));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (dorratiaCallback != null  && !isChange)
                loginCallFail(String.format("平台登录失败：%s", e.getMessage()));
        }

    }

    // 用于设置游戏open_id。
    public void setOpenId(String openId) {
        // Static, so the pay fallback sees it from any instance.
        AbstractSDK.openId = openId;
    }

    public void setSnOpenId(String snOpenId) {
        AbstractSDK.snOpenId = snOpenId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSnOpenId(){
        return snOpenId;
    }

    public int getGameId() {
        return htGameId;
    }

    public void setGameId(int gameId) {
        // Static, so it replaces the game id that initEnv set for all instances.
        AbstractSDK.htGameId = gameId;
    }
    public JSONObject getSnExtJson() {
        return snExtJson;
    }

    public void setSnExtJson(JSONObject snExtJson) {
        // Instance field, unlike the other settings; it only affects orders sent through this
        // instance.
        this.snExtJson = snExtJson;
    }

    public String getSnKey() {
        return snKeyPath;
    }
    public void setSnKeyPath(String snKeyPath) {
        // Static; also called by initEnv, so a later initEnv replaces a value set here.
        AbstractSDK.snKeyPath = snKeyPath;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void dispatchTouchEvent(MotionEvent ev) {

    }

    public void isGamePay() {
        // Pay switch mapping: onGamePay(false) only when code is 0 and data.isGamePay is 1. Every
        // other outcome, including isGamePay 0, a missing field, a parse error, a network failure
        // or an exception while building, gives onGamePay(true).
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonJson(jsonObject);
            OkHttpUtils.builder().url(getIsGamepayUrlUrl()).addJson(jsonObject).post()
                    .async(new OkHttpUtils.ICallBack() {
                        @Override
                        public void onSuccessful(Call call, String data) {
                            Log.i(TAG, "请求支付开关成功：" + data);
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("code") == 0) {
                                    if (object.has("data")) {
                                        if (object.getJSONObject("data").has("isGamePay")) {
                                            // Example: {"code":0,"data":{"isGamePay":1}} gives
                                            // false, while {"code":0,"data":{"isGamePay":0}} falls
                                            // through and gives true.
                                            if (object.getJSONObject("data").getInt("isGamePay") == 1) {
                                                if (dorratiaCallback != null) {
                                                    dorratiaCallback.onGamePay(false);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }

                                if (dorratiaCallback != null) {
                                    dorratiaCallback.onGamePay(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (dorratiaCallback != null) {
                                    dorratiaCallback.onGamePay(true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, String msg) {
                            Log.e(TAG, "请求支付开关失败------>" + msg);
                            if (dorratiaCallback != null) {
                                dorratiaCallback.onGamePay(true);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (dorratiaCallback != null) {
                dorratiaCallback.onGamePay(true);
            }
        }
    }

    protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestart(Activity activity) {

    }

    public void initCallSuc() {
        if (dorratiaCallback != null) {
            // Init result codes: 0 on success, -1 on failure with the caller's message.
            dorratiaCallback.onInitResult(0, "初始化成功");
        }

    }

    /**
     * 处理切换账号的逻辑。
     * @param loginParams
     */
    public void onSwitchAccount(LoginParams loginParams){
        if (dorratiaCallback != null) {
            // Forwards to the game unchanged; loginSuccess with isChange true takes the same
            // route.
            dorratiaCallback.onSwitchAccount(loginParams);
        }
    }

    public void initCallFail(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onInitResult(-1, msg);
        }
    }

    public void loginCallFail(String msg) {
        if (dorratiaCallback != null) {
            // Login result codes: -999 failure and -998 cancel, both with null params; -997
            // success carries the LoginParams.
            dorratiaCallback.onLoginResult(-999, null);
        }
    }

    public void loginCallSuc(LoginParams loginParam) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginResult(-997, loginParam);
        }
    }

    public void loginCallCancel(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginResult(-998, null);
        }
    }

    public void functionObject(String functionName, String json) {
        // Short form with no FunctionCall; the three-argument hook is empty by default.
        functionObject(functionName, json, null);
    }

    public void functionObject(String functionName, String json, FunctionCall functionCall) {
    }

    public void onLogoutCall() {
        if (dorratiaCallback != null) {
            // Logout and exit are passed on to the game with no extra data.
            dorratiaCallback.onLogout();
        }
    }

    public void onExitCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.onExit();
        }
    }


    /**
     * 跳转到用户协议
     */
    public void openUserAgreementActivity(Activity onContext){
        // The properties are loaded through AppUtils.loadProperties. When it returns null nothing
        // opens, and a missing user_agreement_url key passes null to the web view.
        Map<String, String> props = AppUtils.loadProperties(onContext, "ht_developer_config.properties");
        if (props != null) {
            WebViewHtActivity.startWebViewActivity(onContext, props.get("user_agreement_url"));
        }
    }

    /**
     * 跳转到隐私协议
     */
    public void openPrivacyPolicyActivity(Activity onContext){
        Map<String, String> props = AppUtils.loadProperties(onContext, "ht_developer_config.properties");
        if (props != null) {
            // Same lookup as the user agreement, reading privacy_agreement_url instead.
            WebViewHtActivity.startWebViewActivity(onContext, props.get("privacy_agreement_url"));
        }
    }
}
