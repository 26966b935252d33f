/*
 * Forwards MoPub interstitial callbacks to the wrapper of the MoPubInterstitialAd it was built
 * with. Load, failure, click and dismissal each produce one wrapper notification, and the shown
 * callback does nothing.
 */
package com.pelderix.ads;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MoPubListener implements MoPubInterstitial.InterstitialAdListener {
    final MoPubInterstitialAd ad;
    MoPubListener(MoPubInterstitialAd ad) {
        this.ad = ad;
    }
    @Override
    public void onInterstitialLoaded(MoPubInterstitial mpi) {
        // Only report the load when it was not canceled in the meantime
        if(!ad.loadCancelled.get()){
            ad.wrapper.notifyReady(ad);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial mpi, MoPubErrorCode moPubErrorCode) {
        Logger.e("mopub errorCode:" + moPubErrorCode.toString());
        // Every MoPub failure maps to this one error code; the specific MoPub code is only logged.
        ad.wrapper.notifyError(ad,"2001");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial mpi) {
        ad.wrapper.notifyClick(ad);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial mpi) {
        ad.wrapper.notifyClose();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mpi) {
        
    }

}
