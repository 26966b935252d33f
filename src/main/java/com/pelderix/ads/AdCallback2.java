package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;

/**
 * Holds the app's VideoAdListener, hears the reward adapters and the video screen, and tells the
 * listener.
 */
public class AdCallback2 {
    private static final AdCallback2 instance = new AdCallback2();
    private VideoAdListener videoAdListener;

    public static AdCallback2 getInstance() {
        return instance;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void onAdLoaded(Activity activity, AdAdapter2 adapter, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onADReady(placementId);
        }
    }

    public void onAdLoadFailed(Activity activity, AdAdapter2 adapter, String error, String placementId) {
        if (videoAdListener != null) {
            videoAdListener.onADFail(error);
        }
    }

    public void onAdClicked(Activity activity, AdAdapter2 adapter, String placementId) {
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
