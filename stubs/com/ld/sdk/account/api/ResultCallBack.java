package com.ld.sdk.account.api;

/** Stand-in for the channel SDK's (code, desc) answer of its enter-game and exit views. */
public interface ResultCallBack {
    void callback(int code, String desc);
}
