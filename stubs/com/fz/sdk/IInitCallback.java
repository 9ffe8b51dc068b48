// Stand-in for the channel SDK's init callback (the sign-in and billing service TelvaVanBridge wraps).
package com.fz.sdk;

public interface IInitCallback {
    void logout();

    void onInitFailed();

    void onInitSuccess();
}
