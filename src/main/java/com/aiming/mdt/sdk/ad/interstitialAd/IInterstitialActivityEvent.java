package com.aiming.mdt.sdk.ad.interstitialAd;

import android.app.Activity;

/**
 * The interstitial screen's work, called by its activity.
 */
public interface IInterstitialActivityEvent {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Called before the activity's default Back handling finishes the screen.
     */
    void onBackPressed(Activity activity);
}
