/*
 * Sets up the main screen and hands the activity to the SDK object, then to PfMgr through initMgr
 * and initGame, before wiring the buttons. All buttons but the last pass a fixed JSON message to
 * PfMgr.exeMessage; the last calls the SDK object's isGamePay(). Because the wiring comes last,
 * both objects are set up before any button can be pressed.
 */
package com.dorratia.app;

import android.app.Activity;
import android.os.Bundle;

import com.dorratia.cdk.DorratiaOpenSDK;
import com.norrator.platf.PfMgr;

/**
 * 游戏主界面：按钮把游戏的消息交给 PfMgr
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juhe_activity_main);
        DorratiaOpenSDK.getInstance().onCreate(this, savedInstanceState);
        PfMgr.instance().initMgr(this);
        PfMgr.instance().initGame();

        findViewById(R.id.btn_login).setOnClickListener(v -> PfMgr.exeMessage("{\"id\":1}"));
        // gameOrderId and timestamp both take now() when the button is pressed: now() of 1000
        // gives gameOrderId go1000 and timestamp 1000. Two presses within the same second
        // therefore build the same order id.
        findViewById(R.id.btn_pay).setOnClickListener(v -> PfMgr.exeMessage("{\"id\":4,\"param\":{"
                + "\"productId\":\"gem_60\",\"productDesc\":\"60钻石\",\"productName\":\"钻石\","
                + "\"gameOrderId\":\"go" + now() + "\",\"sign\":\"demo\",\"money\":600,"
                + "\"gameZoneId\":\"1\",\"gameZoneName\":\"一区\",\"roleId\":\"r1001\",\"roleName\":\"勇者\","
                + "\"roleLevel\":10,\"cpPrivateInfo\":\"demo\",\"vipLevel\":1,\"timestamp\":" + now() + ","
                + "\"callbackUrl\":\"https://sdk-api.example/pay/notify\"}}"));
        findViewById(R.id.btn_createRole).setOnClickListener(v -> PfMgr.exeMessage("{\"id\":31,\"param\":{"
                + "\"roleId\":\"r1001\",\"roleName\":\"勇者\",\"roleBalance\":\"0\",\"roleLevel\":1,"
                + "\"roleVIPLevel\":0,\"serverId\":\"1\",\"serverName\":\"一区\",\"submitType\":2,"
                + "\"createTime\":\"" + now() + "\"}}"));
        findViewById(R.id.btn_logout).setOnClickListener(v -> PfMgr.exeMessage("{\"id\":5}"));
        findViewById(R.id.btn_exit).setOnClickListener(v -> PfMgr.exeMessage("{\"id\":6}"));
        findViewById(R.id.btn_gamePay).setOnClickListener(v -> DorratiaOpenSDK.getInstance().isGamePay());
    }

    /**
     * Whole seconds since the epoch, truncated: 1999 ms gives 1.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity's default finish does not happen
        // here; the SDK object alone handles the key.
        DorratiaOpenSDK.getInstance().onBackPressed(this);
    }
}
