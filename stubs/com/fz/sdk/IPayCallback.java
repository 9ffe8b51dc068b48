// Stand-in for the channel SDK's charge callback (the sign-in and billing service TelvaVanBridge wraps).
package com.fz.sdk;

public interface IPayCallback {
    void onFail(String msg);

    void onPayCancel(String msg);

    void onSuccess(String msg);
}
