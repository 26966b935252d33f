/*
 * Adapts Unity Ads to the reward-video adapter contract. load sets up the SDK for the activity: on
 * first use it initializes Unity with an app key from the shell config, and afterwards it only
 * swaps in a fresh listener. It reports a load through the callback only when the placement is
 * already ready. show and isReady work from the ad config instead. The config id leads to this
 * adapter's ad entry, and Unity is asked whether that entry's placement is ready before show is
 * called.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges Unity Ads into the RewardVideoAdapter contract; the ad type key "3" ties config lookups,
 * tracking and danmaku calls to Unity.
 */
public class UnityAdsAdapter extends RewardVideoAdapter {
    RewardVideoCallback callback;
    String placementId;
    private AdConfig placement;

    public UnityAdsAdapter(AdConfig placement, String placementId, RewardVideoCallback callback) {
        this.callback = callback;
        this.placement = placement;
        this.placementId = placementId;
    }

    @Override
    public void load(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // A new listener is built on every load, so Unity's callbacks go to the activity from the
        // latest load.
        UnityAdsListener listener = new UnityAdsListener(this, activity);
        if (!UnityAds.isInitialized()) {
            ShellConfig shellConfig = AdConfigHelper.getShellConfig(activity);
            // Without a shell config Unity stays uninitialized, but the readiness check below
            // still runs.
            if (shellConfig != null) {
                // the Unity app id is stored under the Unity ad type key
                UnityAds.initialize(activity, shellConfig.getAppKeys().get("3"), listener);
            }
        } else {
            // The SDK is already initialized, so only the listener is replaced.
            UnityAds.setListener(listener);
        }
        // Only a placement that is ready at this moment is reported here. Otherwise load returns
        // without calling the callback.
        if (UnityAds.isReady(placementId)) {
            if (callback != null) {
                callback.onAdLoaded(activity, this, placementId);
            }
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Readiness is resolved from the config id through isReady, while the show call itself
        // uses the placementId passed to the constructor.
        if (isReady(placement.getId())) {
            UnityAds.show(activity, placementId);
        } else {
            Logger.e("unity show but not ready");
        }
    }

    @Override
    public boolean isReady(String id) {
        // An unknown id, or a config with no entry for this adapter's ad type, gives false.
        AdConfig config = AdConfigHelper.getPById(id);
        if (config == null) {
            return false;
        }
        AdEntry entry = config.getAdEntries().get(getAdType());
        if (entry != null) {
            return UnityAds.isReady(entry.getPlacementId());
        }
        return false;
    }

    @Override
    public String getAdType() {
        return "3";
    }

    @Override
    public void hideDanmaku(Context context) {
        Danmaku.hide();
    }

    public static Map<String, String> placementIds = new HashMap<>();
}
