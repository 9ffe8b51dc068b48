/*
 * Scans the network interfaces for wlan0 and formats its hardware address as upper-case hex pairs
 * joined by colons.
 */
package com.dorratia.cdk.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网卡 MAC 地址
 */
public class MacUtils {

    /**
     * wlan0 的 MAC 地址，没有该网卡时返回空串
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two hex digits and a colon, and the last colon is cut
                        // below, so bytes 0A and FF give 0A:FF.
                        builder.append(String.format("%02X:", b));
                    }
                    return builder.substring(0, builder.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
