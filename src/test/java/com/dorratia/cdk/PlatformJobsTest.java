/*
 * Exercises the SDK jobs that call the platform server from the main screen's buttons and
 * messages: login, payment, role reports, logout and exit, the game-pay switch, parameter fetch
 * and order-status lookup. Each callback appends one text line to SdkCase.got, and next() reads
 * those lines in order. PlatformServer.requests records each request as its path, a space and its
 * JSON body. Tests cause failures by setting PlatformServer.answer to a fixed reply, or through
 * failed(), which points htMainUrl at a closed port.
 */
package com.dorratia.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.dorratia.app.R;
import com.dorratia.cdk.util.OaidUnion;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.norrator.platf.PfMgr;

import app.util.PrefsStore;
import platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;

public class PlatformJobsTest extends SdkCase {

    /**
     * Splits the i-th recorded request at its first space; for example "/login/index/lysy_ld
     * {...}" must match path "/login/index" plus the snKey suffix, and the rest is parsed as the
     * body.
     */
    private JSONObject request(int i, String path) throws Exception {
        String request = PlatformServer.requests.get(i);
        assertEquals(path + "/lysy_ld", request.substring(0, request.indexOf(' ')));
        return new JSONObject(request.substring(request.indexOf(' ') + 1));
    }

    @Test
    public void loginStoresPlatformIdsAndFailuresGive999() throws Exception {
        // Clearing oaid first lets the test show that login fills it in, sends it as the oaid
        // field and stores it in preferences under OAID_PARM.
        OaidUnion.oaid = "";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        click(R.id.btn_login);
        // The first login reports state -997 but still passes LoginParams, whose ids must equal
        // the ones the SDK keeps.
        assertEquals("login -997", next());
        assertEquals(login.getOpenId(), sdk.getOpenId());
        assertEquals(login.getSnOpenId(), sdk.getSnOpenId());
        JSONObject body = request(0, "/login/index");
        // Only the presence of these keys is checked, since their values depend on the device and
        // the time.
        for (String key : "uid sign timestamp mac imei os system brand".split(" ")) {
            assertTrue(key, body.has(key));
        }
        assertEquals("dev42", body.getString("androidId"));
        assertFalse(OaidUnion.oaid.isEmpty());
        assertEquals(OaidUnion.oaid, body.getString("oaid"));
        assertEquals(OaidUnion.oaid, PrefsStore.getInstance(app).get(Constants.OAID_PARM, ""));

        // Three failures all give -999: a reply with a non-zero code, a code-0 reply whose data
        // holds only snOpenId, and an unreachable server.
        PlatformServer.answer = "{\"code\":1,\"msg\":\"no\"}";
        click(R.id.btn_login);
        assertEquals("login -999", next());
        PlatformServer.answer = "{\"code\":0,\"data\":{\"snOpenId\":\"s1\"}}";
        click(R.id.btn_login);
        assertEquals("login -999", next());
        // Resetting answer restores the server's normal replies before failed() checks the
        // unreachable case.
        PlatformServer.answer = null;
        assertEquals("login -999", failed(R.id.btn_login));
    }

    @Test
    public void payCreatesOrderThenChargesAndRefusalGives995() throws Exception {
        // setUp leaves LdSdkManger.paid false, so the order is created on the platform, the charge
        // reaches the channel, and the result is -995 with a description that includes the created
        // order id.
        click(R.id.btn_pay);
        String result = next();
        LdPayInfo charge = LdSdkManger.lastPayInfo;
        assertEquals("pay -995 支付失败,desc:unpaid " + charge.orderId, result);
        JSONObject order = request(0, "/pay/create");
        assertEquals(1024, order.getInt("gameId"));
        assertEquals("600", charge.amount);
        assertEquals("gem_60", charge.productId);
        assertEquals("r1001", charge.roleId);
        assertEquals("一区", charge.serverName);

        LdSdkManger.lastPayInfo = null;
        // When order creation is refused, the platform's message is passed on and the channel is
        // never asked to charge, so lastPayInfo stays null.
        PlatformServer.answer = "{\"code\":7,\"msg\":\"refused\"}";
        click(R.id.btn_pay);
        assertEquals("pay -995 refused", next());
        assertNull(LdSdkManger.lastPayInfo);
    }

    /**
     * Builds an id 31 role report whose roleId is "r" followed by the submit type, so the tests
     * can tell which report reached the channel.
     */
    private static String role(int type) {
        return "{\"id\":31,\"param\":{\"roleId\":\"r" + type + "\",\"roleName\":\"n\",\"roleBalance\":\"5\",\"roleLevel\":3,"
                + "\"roleVIPLevel\":2,\"serverId\":\"s\",\"serverName\":\"s\",\"submitType\":" + type + ",\"createTime\":\"1\"}}";
    }

    @Test
    public void roleReportPassesTypes2And3Only() {
        click(R.id.btn_createRole);
        LdGameInfo game = LdSdkManger.lastGameInfo;
        assertEquals("r1001", game.roleId);
        assertEquals("勇者", game.roleName);
        assertEquals("1", game.serverId);
        assertEquals("一区", game.serverName);
        assertEquals("1", game.level);
        assertEquals("0", game.money);
        // A type-3 report replaces the earlier one, and its roleVIPLevel becomes the channel's
        // vipLevel.
        PfMgr.exeMessage(role(3));
        assertEquals("r3", LdSdkManger.lastGameInfo.roleId);
        assertEquals(2, LdSdkManger.lastGameInfo.vipLevel);

        RoleInfo strong = new RoleInfo();
        strong.setRoleId("r4");
        // A power above Integer.MAX_VALUE (2147483647) must not stop a type-2 report from reaching
        // the channel.
        strong.setRolePower("3000000000");
        sdk.report(main, 2, strong);
        assertEquals("r4", LdSdkManger.lastGameInfo.roleId);

        // After the reset, a type-1 message and a type-2 report with a null role must both leave
        // lastGameInfo null.
        LdSdkManger.lastGameInfo = null;
        PfMgr.exeMessage(role(1));
        sdk.report(main, 2, null);
        assertNull(LdSdkManger.lastGameInfo);
    }

    @Test
    public void logoutExitAndBack() throws Exception {
        click(R.id.btn_logout);
        assertEquals("logout", next());
        click(R.id.btn_exit);
        assertEquals("exit", next());
        // The system back press on the main screen also ends in the exit callback.
        main.onBackPressed();
        assertEquals("exit", next());
    }

    @Test
    public void paySwitchIsOffOnlyForIsGamePay1() throws Exception {
        // Only isGamePay 1 turns the switch off; 2 turns it on, and an unreachable server also
        // gives true.
        PlatformServer.isGamePay = 1;
        click(R.id.btn_gamePay);
        assertEquals("gamePay false", next());
        PlatformServer.isGamePay = 2;
        click(R.id.btn_gamePay);
        assertEquals("gamePay true", next());
        PlatformServer.isGamePay = 1;
        assertEquals("gamePay true", failed(R.id.btn_gamePay));
    }

    @Test
    public void paramsAndOrderStatusFromThePlatform() throws Exception {
        sdk.getParams(this);
        // substring(7) drops the "params " prefix that success() adds, leaving the data JSON.
        JSONObject params = new JSONObject(next().substring(7));
        assertEquals("lysy_ld", params.getString("snKey"));
        assertEquals(Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE, params.getString("system"));
        request(0, "/login/params");
        // A code-0 reply without data leads to the fail callback.
        PlatformServer.answer = "{\"code\":0}";
        sdk.getParams(this);
        assertEquals("params fail", next());
        PlatformServer.answer = null;

        // The pay click supplies an order id, and next() discards its result. The requests so far
        // are two params fetches and one order create, so the status lookup is request index 3.
        click(R.id.btn_pay);
        next();
        String orderId = LdSdkManger.lastPayInfo.orderId;
        // onSuccessful adds the raw response body, so next() returns JSON that can be parsed
        // directly.
        sdk.checkOrderStatus(new JSONObject().put("orderId", orderId), this);
        JSONObject status = new JSONObject(next()).getJSONObject("data");
        assertEquals(orderId, status.getString("orderId"));
        assertTrue(status.getBoolean("exists"));
        request(3, "/innerExt/checkOrderStatus");
    }
}
