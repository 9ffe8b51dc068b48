/*
 * Tests TelvaVanBridge against an FzOpenSDK whose public static fields script its answers (init
 * failure, login answer, age, paid, cancelled) and record the calls it receives and the last pay
 * and role parameters. The listener turns each callback into an "event code" string in got, with
 * its payload in data, and marks any callback that arrives off the main looper. setUp resets the
 * scripted fields, builds a live activity, installs the listener and runs init2, then clears
 * everything recorded. Each test therefore starts after a successful init with empty records, then
 * checks callback strings and recorded SDK calls for login, pay, role reports, account views and
 * lifecycle forwarding.
 */
package app.telvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.fz.sdk.FzOpenSDK;
import com.fz.sdk.FzPayParams;
import com.fz.sdk.common.config.FzRoleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelvaVanBridgeTest {
    /**
     * Event strings in arrival order; assertGot compares them and then clears them, so each check
     * covers only events since the previous check.
     */
    private final List<String> got = new ArrayList<>();
    private final List<String> data = new ArrayList<>();
    private Activity act;

    private final SdkListener listener = new SdkListener() {
        void add(String s, String d) {
            // A callback delivered on any other thread gets " off-main" appended, so it fails the
            // plain strings that assertGot expects.
            got.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off-main"));
            data.add(d);
        }
        public void onInitResult(int code, String msg) { add("init " + code, msg); }
        public void onLoginResult(int code, String d) { add("login " + code, d); }
        public void onPayResult(int code, String d) { add("pay " + code, d); }
        public void onLogout() { add("logout", null); }
    };

    @Before
    public void setUp() {
        FzOpenSDK.initFails = false;
        FzOpenSDK.loginAnswer = "success";
        FzOpenSDK.age = 18;
        FzOpenSDK.paid = false;
        FzOpenSDK.payCancel = false;
        FzOpenSDK.lastPayParams = null;
        FzOpenSDK.lastRoleInfo = null;
        // setup() drives the activity through create, start and resume, so the bridge receives a
        // running activity.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        TelvaVanBridge.setListener(listener);
        TelvaVanBridge.init2(act);
        // Clearing after init2 keeps the setup's own init call and "init 1" event out of every
        // test's expectations.
        FzOpenSDK.calls.clear();
        got.clear();
        data.clear();
    }

    /**
     * Called with no arguments, it asserts that no callback arrived.
     */
    private void assertGot(String... expected) {
        assertEquals(Arrays.asList(expected), got);
        got.clear();
    }

    private PayParams order(String id) {
        PayParams p = new PayParams();
        p.setOrderId(id);
        return p;
    }

    @Test
    public void initAnswersOnTheMainThread() throws Exception {
        // init2 runs on a worker thread. The result must be posted to the main looper, so nothing
        // is seen until that looper is idled.
        Thread t = new Thread(() -> TelvaVanBridge.init2(act));
        t.start();
        t.join();
        // Robolectric's main looper is paused, so an empty list here shows the bridge posted the
        // callback instead of calling the listener directly.
        assertGot();
        shadowOf(Looper.getMainLooper()).idle();
        assertGot("init 1");
        // With initFails set, the result code becomes 2 instead of 1. It arrives at once because
        // this call is already on the main thread.
        FzOpenSDK.initFails = true;
        TelvaVanBridge.init2(act);
        assertGot("init 2");
    }

    @Test
    public void loginGivesTheAccountAndFailuresKeepIt() throws Exception {
        // The age scripted into the SDK is expected back unchanged in the login payload, here 12.
        FzOpenSDK.age = 12;
        TelvaVanBridge.login2(act);
        // Code 4 is the successful login. Its payload is the JSON whose openId the bridge also
        // keeps for later pay calls.
        assertGot("login 4");
        JSONObject j = new JSONObject(data.get(0));
        String id = j.getString("openId");
        assertFalse(id.isEmpty());
        assertEquals(id, TelvaVanBridge.getOpenId());
        assertEquals(2048, j.getInt("gamePackageId"));
        // The timestamp is in seconds, so it is compared with the current millis divided by 1000
        // and allowed 60 seconds of slack.
        assertTrue(Math.abs(j.getLong("timestamp") - System.currentTimeMillis() / 1000) < 60);
        assertEquals(12, j.getInt("age"));
        assertFalse(j.getString("sign").isEmpty());
        assertEquals("", j.getString("gameUrl"));

        // The answers "fail" and "null" both map to code 5 and "cancel" maps to 7. None of the
        // three may overwrite the openId stored by the earlier success.
        for (String a : new String[] {"fail", "null", "cancel"}) {
            FzOpenSDK.loginAnswer = a;
            TelvaVanBridge.login2(act);
        }
        assertGot("login 5", "login 5", "login 7");
        assertEquals(id, TelvaVanBridge.getOpenId());

        FzOpenSDK.calls.clear();
        // With no listener set, login2 returns before touching the SDK, so no call is recorded.
        TelvaVanBridge.setListener(null);
        TelvaVanBridge.login2(act);
        assertEquals(List.of(), FzOpenSDK.calls);
    }

    @Test
    public void payHandsOnEveryFieldAndAnswers() {
        // Pay requires a stored openId, so the test logs in first and discards the login event.
        TelvaVanBridge.login2(act);
        got.clear();
        PayParams p = order("o1");
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setProductDesc("a pack");
        p.setAmount(600);
        p.setRoleId("r7");
        p.setRoleName("Ann");
        p.setRoleLevel(33);
        p.setServerId("s2");
        p.setServerName("North");
        p.setVip(4);
        p.setTime("1700000000");
        p.setSign("sg");
        p.setPayNotifyUrl("http://127.0.0.1/n");
        p.setExtension("ext");
        TelvaVanBridge.pay2(act, p);
        assertGot("pay 11");
        FzPayParams f = FzOpenSDK.lastPayParams;
        // This list pairs bridge fields with SDK names: serverId to areaId, serverName to
        // areaName, time to timestamp, payNotifyUrl to gameNotifyUrl, orderId to gameOrderNo. The
        // stored openId is added even though PayParams has no such field.
        assertEquals(Arrays.asList(TelvaVanBridge.getOpenId(), "gem60", "60 gems", "a pack", "r7", "Ann", "s2",
                "North", "1700000000", "sg", "http://127.0.0.1/n", "ext", "o1"),
                Arrays.asList(f.openId, f.productId, f.productName, f.productDesc, f.roleId, f.roleName, f.areaId,
                        f.areaName, f.timestamp, f.sign, f.gameNotifyUrl, f.extension, f.gameOrderNo));
        // The integer fields are compared as a list too, and vip is carried into vipGrade.
        assertEquals(Arrays.asList(600, 33, 4), Arrays.asList(f.amount, f.roleLevel, f.vipGrade));

        // An order with only an id shows the defaults: role id and server id become "0" and the
        // extension becomes "".
        TelvaVanBridge.pay2(act, order("o2"));
        f = FzOpenSDK.lastPayParams;
        assertEquals(Arrays.asList("0", "0", ""), Arrays.asList(f.roleId, f.areaId, f.extension));
        FzOpenSDK.payCancel = true;
        TelvaVanBridge.pay2(act, order("o3"));
        FzOpenSDK.payCancel = false;
        FzOpenSDK.paid = true;
        TelvaVanBridge.pay2(act, order("o4"));
        // Code 11 is the unpaid, uncancelled answer, 30 the cancelled one and 10 the paid one. The
        // paid answer's payload carries the order id, o4 here.
        assertGot("pay 11", "pay 30", "pay 10");
        assertTrue(data.get(data.size() - 1).contains("o4"));
    }

    @Test
    public void payDoesNothingWithoutListenerLoginOrParams() throws Exception {
        TelvaVanBridge.login2(act);
        got.clear();
        FzOpenSDK.calls.clear();
        TelvaVanBridge.pay2(act, null);
        TelvaVanBridge.setListener(null);
        TelvaVanBridge.pay2(act, order("o5"));
        TelvaVanBridge.setListener(listener);
        // openId is a private static field of the bridge, so reflection on a null instance reaches
        // it.
        java.lang.reflect.Field f = TelvaVanBridge.class.getDeclaredField("openId");
        f.setAccessible(true);
        f.set(null, ""); // no public way back to the signed-out state
        TelvaVanBridge.pay2(act, order("o6"));
        assertEquals(List.of(), FzOpenSDK.calls);
        assertGot();
    }

    @Test
    public void reportRoleInfoHandsOnTheRole() {
        RoleData r = new RoleData();
        r.setDataType("2");
        r.setServerId("s9");
        r.setServerName("South");
        r.setRoleId("r1");
        r.setRoleName("Bo");
        r.setRoleLevel(5);
        r.setVip(1);
        r.setUpdateTime("1700000001");
        r.setMoneyNum(70);
        r.setPower(9000L);
        TelvaVanBridge.reportRoleInfo(act, r);
        FzRoleInfo i = FzOpenSDK.lastRoleInfo;
        assertEquals(Arrays.asList("2", "s9", "South", "r1", "Bo", "1700000001", null),
                Arrays.asList(i.dataType, i.areaId, i.areaName, i.roleId, i.roleName, i.reportTime, i.extension));
        assertEquals(Arrays.asList(5L, 1L, 70L, 9000L),
                Arrays.asList((long) i.roleLevel, (long) i.vipGrade, (long) i.moneyNum, i.rolePower));
        FzOpenSDK.lastRoleInfo = null;
        // A null role must be ignored, so lastRoleInfo stays at the null set just before.
        TelvaVanBridge.reportRoleInfo(act, null);
        assertEquals(null, FzOpenSDK.lastRoleInfo);
    }

    @Test
    public void accountViewsSettingsAndLifecycleReachTheSdk() {
        TelvaVanBridge.switchAccount2(act);
        TelvaVanBridge.logout2();
        // Switching account and logging out each report a logout to the listener.
        assertGot("logout", "logout");
        // This is the same 2048 that appears as gamePackageId in the login payload.
        assertEquals(2048, TelvaVanBridge.getGamePackageId2());
        FzOpenSDK.calls.clear();
        TelvaVanBridge.showPrivacyPolicy2(act);
        TelvaVanBridge.showUserAgreement2(act);
        TelvaVanBridge.setDebug2(true);
        TelvaVanBridge.onCreate2(act);
        TelvaVanBridge.onStart2(act);
        TelvaVanBridge.onResume2(act);
        TelvaVanBridge.onPause2(act);
        TelvaVanBridge.onStop2(act);
        TelvaVanBridge.onDestroy2(act);
        // onDestroy2 and onActivityDestroy both forward to the SDK's onDestroy, which is why
        // "onDestroy" appears twice in the expected list.
        TelvaVanBridge.onActivityDestroy(act);
        TelvaVanBridge.onActivityResult2(act, 3, -1, new Intent());
        TelvaVanBridge.onNewIntent2(act, new Intent());
        TelvaVanBridge.onConfigurationChanged2(act, new Configuration());
        TelvaVanBridge.onWindowFocusChanged2(act, true);
        TelvaVanBridge.onRequestPermissionsResult2(act, 8, new String[0], new int[0]);
        TelvaVanBridge.exit2(act);
        assertEquals(Arrays.asList("showPrivacyPolicy", "showUserAgreement", "setDebug true", "onCreate", "onStart",
                "onResume", "onPause", "onStop", "onDestroy", "onDestroy", "onActivityResult 3 -1", "onNewIntent",
                "onConfigurationChanged", "onWindowFocusChanged true", "onRequestPermissionsResult 8", "exit"),
                FzOpenSDK.calls);
        // Besides calling the SDK's exit, exit2 also finishes the activity.
        assertTrue(act.isFinishing());
    }
}
