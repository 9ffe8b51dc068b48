/*
 * Seven callbacks; states and results arrive as plain ints and strings, with login data as
 * LoginParams.
 */
package com.dorratia.cdk;

/**
 * SDK回调，游戏通过它接收初始化、登录、支付等结果
 */
public interface DorratiaCallback {
    void onInitResult(int state, String message);

    void onExit();

    void onLoginResult(int state, LoginParams params);

    void onLogout();

    void onSwitchAccount(LoginParams params);

    void onPayResult(int payResult, String msg);

    void onGamePay(Boolean isPay);
}
