/*
 * Reads device state: whether a VPN-like interface is up, and the display metrics.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceStatus {

    /**
     * True when a VPN's interface (tun or ppp) is up.
     */
    public static boolean isVpnUsed() {
        try {
            // Names are matched by prefix, so "tun0" or "ppp0" counts but "wlan0" does not. Any
            // failure while listing the interfaces gives false.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = face.getName();
                if (face.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
