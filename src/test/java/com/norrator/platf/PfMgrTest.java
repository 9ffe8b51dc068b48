/*
 * Drives PfMgr.exeMessage with JSON text messages and checks what reaches the game engine, the
 * channel SDK and Android services. Each message has an integer id that selects a job and an
 * optional param object; id 101 also carries a subid that selects an order. Replies to the engine
 * collect in GameEngine.received as strings such as "callPf {...}", and next() waits for one while
 * idling the main looper. setUp resets the static fields of LdSdkManger, PlatformServer,
 * CrashReport and GameEngine, presets consent, builds MainActivity and keeps the calls made during
 * creation in init.
 */
package com.norrator.platf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorratia.Channel;
import com.dorratia.app.AppLaunch;
import com.dorratia.app.MainActivity;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.activity.WebViewHtActivity;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdSdkManger;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.PrefsStore;
import engine.GameEngine;
import platform.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppLaunch.LaunchApplication.class)
public class PfMgrTest {
    /**
     * A complete id 4 pay message; one test renames its callbackUrl key to make a required field
     * missing.
     */
    private static final String PAY = "{\"id\":4,\"param\":{\"productId\":\"p6\",\"productDesc\":\"pd\",\"productName\":\"pn\","
            + "\"gameOrderId\":\"go7\",\"sign\":\"sg\",\"money\":600,\"gameZoneId\":\"z1\",\"gameZoneName\":\"zn\",\"roleId\":\"r1\","
            + "\"roleName\":\"rn\",\"roleLevel\":12,\"cpPrivateInfo\":\"cp\",\"vipLevel\":3,\"timestamp\":1700000000,\"callbackUrl\":\"cb\"}}";
    private Activity activity;
    private List<String> init;

    @Before
    public void setUp() {
        LdSdkManger.empower = true;
        LdSdkManger.initError = LdSdkManger.loginError = LdSdkManger.appKey = null;
        LdSdkManger.paid = false;
        LdSdkManger.lastGameInfo = null;
        PlatformServer.answer = null;
        CrashReport.posted.clear();
        GameEngine.received.clear();
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).put("userAgreementResult", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The startup calls are copied before clearing, so tests can check them apart from the
        // calls their own messages cause.
        init = new ArrayList<>(GameEngine.received);
        GameEngine.received.clear();
    }

    @Test
    public void initMgrKeepsScreenOnInitsSdkAndAppInitIsSentAtOnceAndAfterThreeSeconds() throws Exception {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("ld_lysy_appkey", LdSdkManger.appKey);
        // The status bar height comes from the platform dimension and is sent as hairHeight; for
        // example a 50 px bar gives "appInit {\"hairHeight\":50}".
        int bar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(bar > 0);
        String appInit = "appInit {\"hairHeight\":" + bar + "}";
        assertEquals(List.of(appInit), init);

        // Subid 1 sends appInit again after a delay: nothing has arrived after 2.5 s, but the call
        // arrives within next()'s wait.
        order("{\"subid\":1}");
        Thread.sleep(2500);
        assertTrue(GameEngine.received.isEmpty());
        assertEquals(appInit, next());
    }

    @Test
    public void loginSendsAccountAndDeviceFieldsFailureSendsStateFalseCancelNothing() throws Exception {
        // The carrier, Android id and active Wi-Fi network are set up front so that the device
        // fields in the login reply have known values.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("CMCC");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // Robolectric leaves the type name unset
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        send("{\"id\":1}");
        JSONObject m = pf(next());
        assertEquals(1, m.getInt("id"));
        assertTrue(m.getBoolean("state"));
        // The snKey appears under three keys and game id 1024 under four, while GAME_PACKAGE_ID
        // carries 2048.
        for (String k : new String[]{"advChannel", "subChannel", "snKey"}) assertEquals("lysy_ld", m.getString(k));
        for (String k : new String[]{"htGameId", "userId", "token", "appId"}) assertEquals(1024, m.getInt(k));
        assertEquals(2048, m.getInt("GAME_PACKAGE_ID"));
        assertFalse(m.getBoolean("HT_ENVIRONMENT"));
        assertEquals(DorratiaOpenSDK.getInstance().getOpenId(), m.getString("openId"));
        assertEquals(DorratiaOpenSDK.getInstance().getSnOpenId(), m.getString("snOpenId"));
        assertEquals(m.getString("snOpenId"), m.getJSONObject("exInfo").getString("uid"));
        assertFalse(m.getString("sign").isEmpty());
        assertTrue(m.getLong("timestamp") > 1600000000L);
        assertEquals(Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE, m.getString("deviceinfo"));
        assertEquals("a1d", m.getString("device_id"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, m.getString("device_type"));
        assertEquals("Android" + Build.VERSION.RELEASE, m.getString("os"));
        assertEquals("CMCC", m.getString("carrier"));
        assertEquals("WIFI", m.getString("network_type"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, m.getString("resolution"));

        // A channel login error gives a reply with state false, while a cancelled login sends the
        // engine nothing at all.
        LdSdkManger.loginError = "denied";
        send("{\"id\":1}");
        assertEquals("callPf {\"id\":1,\"state\":false}", next());
        DorratiaOpenSDK.getInstance().loginCallCancel("cancel");
        idle();
        assertTrue(GameEngine.received.isEmpty());
    }

    @Test
    public void payReadsEveryFieldAndSendsTheCodeMissingFieldSendsNothingPayCallSendsNoCode() throws Exception {
        // Counting the requests first lets subList see only what this test sent. The message
        // without callbackUrl sends no request; the full message sends exactly one order create
        // and replies with code -996.
        int requests = PlatformServer.requests.size();
        send(PAY.replace("\"callbackUrl\":\"cb\"", "\"callback\":\"cb\""));
        LdSdkManger.paid = true;
        send(PAY);
        assertEquals("callPf {\"id\":4,\"code\":-996}", next());
        List<String> sent = PlatformServer.requests.subList(requests, PlatformServer.requests.size());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("/pay/create/lysy_ld "));
        JSONObject o = new JSONObject(sent.get(0).substring(sent.get(0).indexOf(' ') + 1));
        // Pairs of platform field name and expected value show how each game field is renamed, for
        // example money 600 becomes amount "600" and gameZoneId becomes areaId.
        String[] pairs = {"productId", "p6", "productDescribe", "pd", "productName", "pn", "gameOrderNo", "go7", "sign", "sg",
                "amount", "600", "areaId", "z1", "areaName", "zn", "roleId", "r1", "roleName", "rn", "roleLevel", "12",
                "extension", "cp", "vipGrade", "3", "timestamp", "1700000000", "callbackUrl", "cb", "gameId", "1024", "snKey", "lysy_ld"};
        for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i], pairs[i + 1], o.getString(pairs[i]));
        // The queue is empty after the -996 reply, so the pay sent the engine exactly one call.
        assertTrue(GameEngine.received.isEmpty());

        PfMgr.instance().payCall();
        assertEquals("callPf {\"id\":4}", next());
    }

    @Test
    public void logoutSwitchSendId5RoleReportReachesChannelExitKillsProcess() throws Exception {
        // Both the id 5 message and a switch-account callback send the same id 5 call to the
        // engine.
        send("{\"id\":5}");
        assertEquals("callPf {\"id\":5}", next());
        DorratiaOpenSDK.getInstance().onSwitchAccount(new LoginParams());
        assertEquals("callPf {\"id\":5}", next());

        // A type-2 report maps roleBalance to money, roleLevel to level and roleVIPLevel to
        // vipLevel.
        send("{\"id\":31,\"param\":{\"roleId\":\"r9\",\"roleName\":\"rn\",\"roleBalance\":\"88\",\"roleLevel\":7,\"roleVIPLevel\":2,"
                + "\"serverId\":\"s3\",\"serverName\":\"sn\",\"submitType\":2,\"createTime\":\"1700000000\"}}");
        LdGameInfo g = LdSdkManger.lastGameInfo;
        assertEquals("r9 rn 88 7 2 s3 sn", String.join(" ", g.roleId, g.roleName, g.money, g.level, "" + g.vipLevel, g.serverId, g.serverName));

        // ShadowProcess records the kill instead of ending the test JVM, so the id 6 exit can be
        // checked.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        send("{\"id\":6}");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void urlAgreementAndAppLaunchMessagesStartActivities() throws Exception {
        // Id 18 and subid 7 open their url in an external view. Subid 11 opens the fixed registry
        // site, and subids 6 and 10 open the agreement pages in WebViewHtActivity.
        send("{\"id\":18,\"param\":{\"url\":\"https://a.example/18\"}}");
        assertView("https://a.example/18");
        order("{\"subid\":7,\"url\":\"https://a.example/7\"}");
        assertView("https://a.example/7");
        order("{\"subid\":11}");
        assertView("https://beian.miit.gov.cn");
        order("{\"subid\":6}");
        assertWeb("https://sdk-api.example/agreement/user.html");
        order("{\"subid\":10}");
        assertWeb("https://sdk-api.example/agreement/privacy.html");

        // Subid 9 starts nothing while the named package has no launcher activity. After a
        // MAIN/LAUNCHER filter is registered, it starts that activity in a new task.
        order("{\"subid\":9,\"appName\":\"com.example.other\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        order("{\"subid\":9,\"appName\":\"com.example.other\"}");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, i.getComponent());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void ordersReachCrashReporterClipboardSdkAndAlarms() throws Exception {
        // Subid 4 posts errmsg joined to stacktrace, for example "boom" and "@a" give "boom@a". A
        // message with no errmsg posts nothing, so three orders give two reports.
        order("{\"subid\":4,\"errmsg\":\"boom\",\"stacktrace\":\"@a\"}");
        order("{\"subid\":4,\"errmsg\":\"bare\"}");
        order("{\"subid\":4,\"stacktrace\":\"@b\"}");
        assertEquals(2, CrashReport.posted.size());
        assertEquals("boom@a", CrashReport.posted.get(0).getMessage());
        assertEquals("bare", CrashReport.posted.get(1).getMessage());

        // Subid 8 without content shows no toast; with content it copies the text to the clipboard
        // and shows a toast.
        order("{\"subid\":8}");
        assertEquals(0, ShadowToast.shownToastCount());
        order("{\"subid\":8,\"content\":\"code-42\"}");
        ClipboardManager cb = activity.getSystemService(ClipboardManager.class);
        assertEquals("code-42", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The static SDK instance is swapped by reflection for a Channel that records the event,
        // and restored in finally so later tests keep the real SDK.
        Field f = DorratiaOpenSDK.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object sdk = f.get(null);
        String[] event = new String[1];
        f.set(null, new Channel() {
            @Override
            public void gameEventReport(Activity a, String id, String name, String value) {
                event[0] = id + "/" + name + "/" + value;
            }
        });
        try {
            order("{\"subid\":12,\"eventId\":\"e1\",\"eventName\":\"boss\",\"eventValue\":\"9\"}");
        } finally {
            f.set(null, sdk);
        }
        assertEquals("e1/boss/9", event[0]);

        // Subid 13 arms an alarm at triggerAtSeconds times 1000, so 1900000000 becomes
        // 1900000000000 ms, and the title travels in the pending intent.
        order("{\"subid\":13,\"notifyId\":\"n1\",\"title\":\"T\",\"content\":\"C\",\"triggerAtSeconds\":1900000000}");
        ShadowAlarmManager.ScheduledAlarm a = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(1900000000000L, a.triggerAtTime);
        assertEquals("T", shadowOf(a.operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void unknownMalformedNoOpAndEarlyMessagesAreIgnored() throws Exception {
        // None of these messages may reach the engine, start an activity or report a role. They
        // are unknown, malformed, missing their id or param, or given an unhandled subid.
        String[] msgs = {"{\"id\":99}", "not json", "{}", "{\"id\":\"x\"}", "{\"id\":2}", "{\"id\":20,\"event\":\"e\"}",
                "{\"id\":101,\"param\":{\"subid\":99}}", "{\"id\":101}", "{\"id\":18}", "{\"id\":31,\"param\":{}}"};
        for (String m : msgs) send(m);
        // With the static manager cleared, a message that normally replies must be dropped; the
        // manager is restored in finally.
        Field f = PfMgr.class.getDeclaredField("GPfMgr");
        f.setAccessible(true);
        Object mgr = f.get(null);
        f.set(null, null);
        try {
            send("{\"id\":5}");
        } finally {
            f.set(null, mgr);
        }
        idle();
        assertTrue(GameEngine.received.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(LdSdkManger.lastGameInfo);
    }

    private void order(String param) {
        send("{\"id\":101,\"param\":" + param + "}");
    }

    /**
     * Idles after each message so that any work it posts to the main looper has run before the
     * checks.
     */
    private void send(String json) {
        PfMgr.exeMessage(json);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next() throws InterruptedException {
        // Polls every 20 ms for up to ten seconds and fails the test if no call arrives; otherwise
        // it removes and returns the oldest call.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (!GameEngine.received.isEmpty()) return GameEngine.received.remove(0);
        }
        fail("engine received nothing");
        return null;
    }

    private JSONObject pf(String call) throws Exception {
        assertTrue(call, call.startsWith("callPf "));
        // substring(7) drops the "callPf " prefix, leaving the JSON payload.
        return new JSONObject(call.substring(7));
    }

    private void assertView(String url) {
        // Each assert helper removes the started intent it checks, so consecutive orders are
        // checked in order.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private void assertWeb(String url) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewHtActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
    }
}
