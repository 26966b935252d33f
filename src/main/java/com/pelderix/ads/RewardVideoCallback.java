/*
 * Hands reward-video events to one VideoAdListener that the app sets on a single shared instance.
 * The reward adapters and the video screen call the on... and notify methods, and each one passes
 * its event to the matching listener method.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;

/**
 * Holds the app's VideoAdListener, hears the reward adapters and the video screen, and tells the
 * listener.
 */
public class RewardVideoCallback {
    private static final RewardVideoCallback instance = new RewardVideoCallback();
    /**
     * Null until setVideoAdListener is called. Every forwarding method checks it, so an event that
     * comes while no listener is set is dropped, not queued for later.
     */
    private VideoAdListener videoAdListener;

    public static RewardVideoCallback getInstance() {
        return instance;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void onAdLoaded(Activity activity, RewardVideoAdapter adapter, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onADReady(placementId);
        }
    }

    /**
     * Only the error text goes to the listener, because its failure call takes no placement id.
     */
    public void onAdLoadFailed(Activity activity, RewardVideoAdapter adapter, String error, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onADFail(error);
        }
    }

    public void onAdClicked(Activity activity, RewardVideoAdapter adapter, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onADClick(placementId);
        }
    }

    public void onAdClosed(Activity activity, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onADClose(placementId);
        }
    }

    public void notifyVideoFinished(Context context, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onAdFinish(placementId);
        }
    }
}
