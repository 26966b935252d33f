/*
 * Receives AppLovin's load result for one AppLovinInterstitial and writes the loaded ad and its
 * ready flag straight into that owner's fields. It then reports readiness to AdManager and to the
 * owner's callback, and any other outcome reaches the callback as error "2001".
 */
package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AdLoadListener implements AppLovinAdLoadListener {
    final Context context;
    final AppLovinInterstitial owner;

    AdLoadListener(AppLovinInterstitial owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void adReceived(AppLovinAd ad) {
        Logger.e("AppLovin-interstitialad-Loaded");
        // Only a non-null video ad whose zone equals the owner's requested zoneId is accepted. A
        // non-video ad or a zone mismatch falls through to the same "2001" error as a failed load.
        if (ad != null && ad.isVideoAd() && this.owner.zoneId != null
                && this.owner.zoneId.equals(ad.getZoneId())) {
            Logger.e("AppLovin-interstitialad-Loaded video");
            this.owner.ad = ad;
            this.owner.adReady = true;
            AdManager.getInstance().handleReady(this.context, this.owner.getAdType(), ad.getZoneId());
            if (this.owner.callback != null) {
                this.owner.callback.notifyReady(this.owner);
            }
            return;
        }
        Logger.e("AppLovin-interstitialad-Loaded is not video");
        if (this.owner.callback != null) {
            this.owner.callback.notifyError(this.owner, "2001");
        }
    }

    public void failedToReceiveAd(int errorCode) {
        Logger.e("AppLovin-interstitial-failed to load with error code " + errorCode);
        if (this.owner.callback != null) {
            this.owner.callback.notifyError(this.owner, "2001");
        }
    }
}
