package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final Context context;
    final AppLovinInterstitial owner;

    VideoPlaybackListener(AppLovinInterstitial appLovinInterstitial, Context context2) {
        this.owner = appLovinInterstitial;
        this.context = context2;
    }

    public void videoPlaybackBegan(AppLovinAd ad) {
        Logger.e("AppLovin-onOpened");
        String extractPackageName = AppLovinInterstitial.extractPackageName(ad);
        // The impression report is sent as playback starts, with "" as the package when extraction
        // fails.
        TrackingRequests.sendAtReport(this.context, new JSONObject(), "/at/impr", extractPackageName, Integer.toString(6), this.owner.config.getId());
        if (this.owner.danmakuShown) {
            // Shown with the ad type "7" and the package name found above.
            Danmaku.show(this.context, this.owner.config.getId(), "7", extractPackageName);
        }
    }

    public void videoPlaybackEnded(AppLovinAd ad, double d, boolean z) {
        Logger.e("AppLovin-interstitial-onClosed");
        if (this.owner.callback != null) {
            // Playback end is treated as the close event, whatever the percentage or full-watch
            // values.
            this.owner.callback.notifyClose();
        }
        // The overlay is hidden on the UI thread because this callback may arrive on another
        // thread.
        AdtAds.runOnUiThread(new PlaybackEndedRunnable(this));
    }
}
