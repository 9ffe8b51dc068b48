/*
 * Builds a Channel on the first getInstance and returns that same object afterwards; synchronized
 * stops two being built.
 */
package com.dorratia.cdk;

import com.dorratia.Channel;

/**
 * SDK入口，提供当前渠道的SDK对象
 */
public class DorratiaOpenSDK {
    private static AbstractSDK instance;

    public static synchronized AbstractSDK getInstance() {
        if (instance == null) {
            instance = new Channel();
        }
        return instance;
    }
}
