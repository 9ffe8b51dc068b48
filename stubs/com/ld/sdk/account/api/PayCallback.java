package com.ld.sdk.account.api;

/** Stand-in for the channel SDK's charge callback. */
public interface PayCallback {
    void payCancel();

    void payFail(String desc);

    void paySuccess(String uid, String billNO, String timestamp);
}
