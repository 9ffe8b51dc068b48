// Stand-in for the channel SDK's sign-in callback (the sign-in and billing service TelvaVanBridge wraps).
package com.fz.sdk;

public interface ILoginCallback {
    void onLoginCancel(String msg);

    void onLoginFailed(String msg);

    void onLoginSuccess(LoginInfo data);
}
