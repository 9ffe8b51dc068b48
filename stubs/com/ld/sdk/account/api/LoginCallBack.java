package com.ld.sdk.account.api;

/** Stand-in for the channel SDK's sign-in callback. */
public interface LoginCallBack {
    void loginSuccess(String uid, String timestamp, String sign);

    void accountCancellation();

    void loginFail(String desc);

    void loginLogout();

    void exitGame();
}
