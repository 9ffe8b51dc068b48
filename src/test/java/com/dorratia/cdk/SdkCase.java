/*
 * Base for the SDK tests. Before each test it resets the static fields of LdSdkManger and
 * PlatformServer, marks privacy consent as given, builds MainActivity, runs sdk.init with this
 * object as the callback and then empties got. The object implements the three callback interfaces
 * by appending one text line to got for each callback. next() runs the main looper until such a
 * line appears. The helpers click main-screen buttons, edit the package meta-data and rerun a
 * click against an unreachable server.
 */
package com.dorratia.cdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dorratia.app.AppLaunch;
import com.dorratia.app.MainActivity;
import com.dorratia.cdk.http.OkHttpUtils;
import com.ld.sdk.LdSdkManger;

import app.util.PrefsStore;
import okhttp3.Call;
import platform.PlatformServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Main screen up with consent given, this as the SDK's callback, stand-ins reset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLaunch.LaunchApplication.class)
public abstract class SdkCase implements DorratiaCallback, IParamsCallback, OkHttpUtils.ICallBack {
    /**
     * Lines may be appended from threads other than the test thread, such as HTTP callbacks, so
     * the list is synchronized; next() always removes the oldest line.
     */
    final List<String> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * The SDK is a shared singleton, so anything it keeps lasts across tests unless setUp resets
     * it.
     */
    final AbstractSDK sdk = DorratiaOpenSDK.getInstance();
    Application app;
    Activity main;
    volatile LoginParams login;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LdSdkManger.empower = true;
        LdSdkManger.initError = LdSdkManger.loginError = null;
        LdSdkManger.lastPayInfo = null;
        LdSdkManger.lastGameInfo = null;
        LdSdkManger.paid = false;
        PlatformServer.answer = null;
        PlatformServer.isGamePay = 0;
        PlatformServer.requests.clear();
        // Presetting consent keeps MainActivity from showing the privacy gate, so initialisation
        // runs at once.
        PrefsStore.getInstance(app).put("userAgreementResult", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk.init(main, this);
        // Drops init's own callback line so that each test starts with an empty queue.
        got.clear();
    }

    /**
     * Polls up to 500 times, each time idling the main looper and sleeping 10 ms, so it waits
     * about five seconds; on timeout it returns null rather than failing.
     */
    String next() throws InterruptedException {
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.isEmpty() ? null : got.remove(0);
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * onApplicationCreate runs again after the meta-data write because the SDK reads its server
     * address there.
     */
    void mainUrl(String url) {
        meta().putString("htMainUrl", url);
        sdk.onApplicationCreate(app);
    }

    /** Clicks with htMainUrl at a closed port, then points it back at the platform. */
    String failed(int button) throws Exception {
        // Binding port 0 gets a free loopback port, and closing it at once makes connections to it
        // be refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        mainUrl("http://127.0.0.1:" + closed.getLocalPort());
        click(button);
        String result = next();
        // The normal address is restored even though the click failed, but only if no exception
        // was thrown first.
        mainUrl(PlatformServer.start());
        return result;
    }

    /**
     * Each callback writes a fixed prefix plus its values, for example onPayResult(-995,
     * "refused") becomes "pay -995 refused".
     */
    public void onInitResult(int state, String message) { got.add("init " + state); }
    public void onExit() { got.add("exit"); }
    public void onLoginResult(int state, LoginParams params) { login = params; got.add("login " + state); }
    public void onLogout() { got.add("logout"); }
    public void onSwitchAccount(LoginParams params) { got.add("switch"); }
    public void onPayResult(int result, String msg) { got.add("pay " + result + " " + msg); }
    public void onGamePay(Boolean isPay) { got.add("gamePay " + isPay); }
    public void success(JSONObject data) { got.add("params " + data); }
    public void fail() { got.add("params fail"); }
    public void onSuccessful(Call call, String data) { got.add(data); }
    public void onFailure(Call call, String msg) { got.add("failure " + msg); }
}
