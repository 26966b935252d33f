// Stand-in for the AppLovin SDK's AppLovinInterstitialAd: only the members this SDK calls. Not the real SDK.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog();
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdClickListener clickListener;
        private AppLovinAdVideoPlaybackListener playbackListener;

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            playbackListener = listener;
        }

        /**
         * Draws nothing: one posted run fires displayed, playback began, a click, playback ended
         * at 100 percent fully watched, then hidden. AppLovin shows the ad and reports a click
         * only when the user taps it.
         */
        @Override
        public void showAndRender(final AppLovinAd ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (displayListener != null) {
                        displayListener.adDisplayed(ad);
                    }
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackBegan(ad);
                    }
                    if (clickListener != null) {
                        clickListener.adClicked(ad);
                    }
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                }
            });
        }
    }
}
