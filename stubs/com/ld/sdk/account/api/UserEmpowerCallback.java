package com.ld.sdk.account.api;

/** Stand-in for the channel SDK's consent callback. */
public interface UserEmpowerCallback {
    void callback(boolean state);
}
