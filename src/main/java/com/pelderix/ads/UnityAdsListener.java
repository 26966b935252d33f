/*
 * Turns Unity Ads SDK callbacks into calls on one of two targets, chosen by the constructor used:
 * with an adapter, events go to its AdCallback with the context cast to Activity; otherwise they
 * go to the UnityInterstitialAd and its InterstitialAdWrapper, and clicks and ready events act
 * only for a matching placement id. Both branches register a PlacementReadyTask in
 * PlacementRegistry on every ready event. A start event looks up the placement's config, sends an
 * impression report and shows danmaku when the config enables it. A finish event notifies close
 * and posts a task that hides the danmaku on the UI thread.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

/**
 * Unity广告的回调，转发给插屏适配器的监听器，或激励视频适配器的回调
 * One listener serves every Unity placement, so each callback carries the placement id Unity
 * reports; the owner it was made for (interstitial or reward adapter) decides what each callback
 * does.
 */
class UnityAdsListener implements IUnityAdsExtendedListener {
    /**
     * Each constructor sets one of unityAd and adapter to null, and every callback tests adapter
     * first to pick its branch.
     */
    final UnityInterstitialAd unityAd;
    final UnityAdsAdapter adapter;
    /**
     * In the adapter branch this is an Activity, and every adapter callback casts it back to
     * Activity.
     */
    final Context context;

    UnityAdsListener(UnityInterstitialAd unityAd, Context context) {
        this.unityAd = unityAd;
        this.adapter = null;
        this.context = context;
    }

    UnityAdsListener(UnityAdsAdapter adapter, Activity activity) {
        this.unityAd = null;
        this.adapter = adapter;
        this.context = activity;
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        // The adapter branch forwards every click without checking the placement id, and returns
        // before the log line.
        if (adapter != null) {
            if (adapter.callback != null) {
                adapter.callback.onAdClicked((Activity) context, adapter, placementId);
            }
            return;
        }
        // Clicks for another placement skip the handling and reach only the log.
        if (!TextUtils.isEmpty(unityAd.placementId)) {
            if (unityAd.placementId.equals(placementId)) {
                // The click permission check gets the config and type code 3, the same value
                // getAdType returns.
                AdManager.getInstance().handleClick(context, unityAd.getAdType(), unityAd.placementId, AdClickHandler.isAllowed(unityAd.config, 3));
                if (unityAd.listener != null) {
                    unityAd.listener.notifyClick(unityAd);
                }
            }
        }
        Logger.e("Unity interstitial onUnityAdsClick--placementId=" + placementId);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if (adapter != null) {
            // Any Throwable is logged and not rethrown; if onAdLoaded throws, the
            // PlacementReadyTask is not registered.
            try {
                if (adapter.callback != null) {
                    adapter.callback.onAdLoaded((Activity) context, adapter, placementId);
                }
                PlacementRegistry.register(placementId, new PlacementReadyTask(placementId, context));
            } catch (Throwable throwable) {
                Logger.e("onUnityAdsReady error", throwable);
            }
            return;
        }
        Logger.e("Unity interstitial onUnityAdsReady--placementId=" + placementId);
        if (!TextUtils.isEmpty(unityAd.placementId)) {
            if (unityAd.placementId.equals(placementId)) {
                AdManager.getInstance().handleReady(context, unityAd.getAdType(), unityAd.placementId);
                if (unityAd.listener != null) {
                    unityAd.listener.notifyReady(unityAd);
                }
            }
        }
        // Registration runs even when the placement id does not match this ad.
        PlacementRegistry.register(placementId, new PlacementReadyTask(placementId, context));
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // Both branches handle start the same way; without a config there is no report and no
        // danmaku.
        AdConfig config = AdConfigHelper.getPById(placementId);
        if (config == null) {
            return;
        }
        // Each branch reads its own static placementIds map keyed by Unity's id; an unmapped id
        // gives null, which is still passed on.
        String id = adapter != null ? UnityAdsAdapter.placementIds.get(placementId) : UnityInterstitialAd.placementIds.get(placementId);
        // The impression report carries an empty JSON body, ad type 3 and the config's id.
        TrackingRequests.sendAtReport(context, new JSONObject(), "/at/impr", id, Integer.toString(3), config.getId());
        if (config.isDanmakuEnabled()) {
            Danmaku.show(context, config.getId(), "3", id);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // The adapter branch reports close whatever the finishState, and the config check below
        // does not apply to it.
        if (adapter != null) {
            if (adapter.callback != null) {
                adapter.callback.onAdClosed((Activity) context, placementId);
            }
            AdtAds.runOnUiThread(new HideTask(this));
            return;
        }
        // An interstitial finish for a placement with no config neither notifies close nor hides
        // danmaku.
        if (AdConfigHelper.getPById(placementId) == null) {
            return;
        }
        Logger.e("Unity interstitial onUnityAdsFinish--placementId=" + placementId);
        if (unityAd.listener != null) {
            unityAd.listener.notifyClose();
        }
        // Hides, on the UI thread and after notifyClose, the danmaku shown in onUnityAdsStart.
        AdtAds.runOnUiThread(new HideDanmakuTask(this));
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        if (adapter != null) {
            Logger.e("UnityAds failed message :" + message);
            if (adapter.callback != null) {
                // The error callback carries no placement id, so the adapter's own placementId is
                // reported with code 2001.
                adapter.callback.onAdLoadFailed((Activity) context, adapter, "2001", adapter.placementId);
            }
            return;
        }
        Logger.e("Unity interstitial failed message :" + message);
        // Only the message is logged; the error type is not inspected and the code is always 2001.
        if (unityAd.listener != null) {
            unityAd.listener.notifyError(unityAd, "2001");
        }
    }

    /**
     * State changes are ignored; readiness comes only through onUnityAdsReady.
     */
    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
    }
}
