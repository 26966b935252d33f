/*
 * Forwards the Google Mobile Ads interstitial callbacks of one AdmobInterstitial to its wrapper: a
 * finished load becomes notifyReady unless loadCancelled is set, a failed load becomes an error,
 * leaving the app becomes a click, and closing becomes a close.
 */
package com.pelderix.ads;

import com.google.android.gms.ads.AdListener;

class AdmobListener extends AdListener {

    private final AdmobInterstitial outer;

    AdmobListener(AdmobInterstitial admobInterstitial) {
        this.outer = admobInterstitial;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Readiness is suppressed while loadCancelled is true, so a load result arriving then is not
        // reported.
        if (!outer.loadCancelled.get()) {
            outer.wrapper.notifyReady(outer);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Logger.e("admob errorStatus:" + errorCode);
        // The SDK's error code is only logged; the wrapper always receives the fixed code "2001".
        outer.wrapper.notifyError(outer, "2001");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        outer.wrapper.notifyClick(outer);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        outer.wrapper.notifyClose();
    }
}
