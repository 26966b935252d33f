package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class ClickListener implements AppLovinAdClickListener {
    final Context context;
    final AppLovinInterstitial owner;

    ClickListener(AppLovinInterstitial owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void adClicked(AppLovinAd ad) {
        Logger.e("AppLovin-interstitialad-onClicked");
        if (this.owner.callback != null) {
            this.owner.callback.notifyClick(this.owner);
        }
        // The click is forwarded even when no callback is set; the config's flag for AppLovin's
        // type 7 is passed along.
        AdManager.getInstance().handleClick(this.context, this.owner.getAdType(), this.owner.zoneId,
                AdClickHandler.isAllowed(this.owner.config, 7), ad);
    }
}
