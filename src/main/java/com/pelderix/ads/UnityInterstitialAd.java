/*
 * Wraps one Unity Ads placement as an interstitial AdAdapter. load installs a UnityAdsListener
 * bound to this ad and reports ready at once if Unity already has the placement ready; otherwise
 * readiness comes later through the listener. show calls UnityAds.show only when the placement is
 * ready and the context is an Activity, and otherwise reports an error to the
 * InterstitialAdWrapper. isReady asks Unity directly, so no loaded state is kept here.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityInterstitialAd extends AdAdapter{
    /**
     * Static map, shared by all instances, that UnityAdsListener uses to turn Unity's placement id
     * into the id sent with impressions.
     */
    public static Map<String,String> placementIds = new HashMap<>();

    InterstitialAdWrapper listener;

    String placementId;
    AdConfig config;

    public UnityInterstitialAd(AdConfig config, String placementId, InterstitialAdWrapper listener) {
        super(listener);
        this.listener = listener;
        this.config = config;
        this.placementId = placementId;
    }

    @Override public String getAdType() {
        return "3";
    }

    /**
     * 加载Unity广告
     */
    @Override public void load(Context context) {
        // A null context gives error 2008 and nothing is loaded.
        if (context == null) {
            if (listener != null) {
                listener.notifyError(this, "2008");
            }
            Logger.e("Unity interstitial load() empty context");
            return;
        }
        UnityAds.setListener(new UnityAdsListener(this, context));
        if (UnityAds.isReady(placementId)) {
            if (listener != null) {
                listener.notifyReady(this);
            }
        }
    }

    @Override public void show(Context context) {
        if (context == null) {
            if (listener != null) {
                listener.notifyError(this, "2008");
            }
            Logger.e("Unity interstitial show() empty context");
            return;
        }
        // Readiness is checked before the Activity type, so an unready ad reports 2001 either way.
        if (isReady()) {
            if (context instanceof Activity) {
                UnityAds.show((Activity) context, placementId);
                return;
            }
            if (listener != null) {
                listener.notifyError(this, "2001");
            }
            Logger.e("Unity interstitial show() context is not activity");
            return;
        }
        if (listener != null) {
            listener.notifyError(this, "2001");
        }
        Logger.e("Unity interstitial show() not ready");
    }

    @Override public boolean isReady() {
        return UnityAds.isReady(placementId);
    }

    @Override public void hideDanmaku() {
        Danmaku.hide();
    }
}
