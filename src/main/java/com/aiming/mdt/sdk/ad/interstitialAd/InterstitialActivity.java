/*
 * Passes create, destroy and back presses to an InterstitialAdActivity. Its create runs after
 * super.onCreate and its destroy before super.onDestroy. After the event handles back, the
 * framework's default finishes the activity.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.app.Activity;
import android.os.Bundle;

import com.pelderix.ads.InterstitialAdActivity;

/**
 * Hosts the interstitial screen.
 */
public class InterstitialActivity extends Activity {
    private final IInterstitialActivityEvent event = new InterstitialAdActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        event.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        event.onBackPressed(this);
        super.onBackPressed();
    }
}
