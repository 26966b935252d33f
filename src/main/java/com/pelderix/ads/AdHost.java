package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.appwallad.AppwallAdListener;

/**
 * What the app wall's caller hands in: its listener, and how it hears of a load.
 */
public interface AdHost {
    AppwallAdListener getListener();

    void onAdLoaded();

    /**
     * The failing ad comes with the error text, so the host can tell which ad failed.
     */
    void onAdFailed(BaseAd ad, String error);
}
