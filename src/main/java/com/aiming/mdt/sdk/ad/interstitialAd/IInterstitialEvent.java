package com.aiming.mdt.sdk.ad.interstitialAd;

import android.content.Context;

/**
 * An interstitial ad as the app drives it.
 */
public interface IInterstitialEvent {
    void load(Context context);

    void show(Context context);

    /**
     * True once a load has an ad that show can display.
     */
    boolean isReady();

    void destroy();
}
