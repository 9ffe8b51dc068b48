package com.ld.sdk.account.api;

/** Stand-in for the channel SDK's init callback. */
public interface InitCallBack {
    void onSuccess();

    void onFail(String desc);
}
