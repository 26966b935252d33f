/*
 * Handles playback events for one AppLovinInterstitial. When playback starts it extracts the
 * advertised package name, sends an "/at/impr" report and shows the danmaku overlay if enabled.
 * When playback ends it notifies the callback of the close and hides the overlay on the UI thread.
 */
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

    VideoPlaybackListener(AppLovinInterstitial owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void videoPlaybackBegan(AppLovinAd ad) {
        Logger.e("AppLovin-onOpened");
        String packageName = AppLovinInterstitial.extractPackageName(ad);
        // The report carries an empty JSON object, and the package name is "" whenever extraction
        // fails.
        TrackingRequests.sendAtReport(this.context, new JSONObject(), "/at/impr", packageName, Integer.toString(6), this.owner.config.getId());
        if (this.owner.danmakuShown) {
            Danmaku.show(this.context, this.owner.config.getId(), "7", packageName);
        }
    }

    /**
     * percentViewed and fullyWatched are ignored, so the close is reported regardless of how much
     * of the video was watched.
     */
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        Logger.e("AppLovin-interstitial-onClosed");
        if (this.owner.callback != null) {
            this.owner.callback.notifyClose();
        }
        AdtAds.runOnUiThread(new PlaybackEndedRunnable(this));
    }
}
