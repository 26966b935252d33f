/*
 * These are the app wall's callbacks: closed, or failed with a message.
 */
package com.aiming.mdt.sdk.ad.appwallad;

public interface AppwallAdListener {
    void onADClose();

    void onADFail(String error);
}
