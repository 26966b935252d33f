package com.pelderix.ads;

import android.app.Activity;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

/**
 * One listener serves every Unity placement, so each callback carries the placement id Unity
 * reports.
 */
class UnityAdsListener implements IUnityAdsExtendedListener {

    final UnityAdsAdapter adapter;
    final Activity activity;

    UnityAdsListener(UnityAdsAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Errors are caught so a failing callback never propagates into the Unity SDK.
        try {
            if (adapter.callback != null) {
                adapter.callback.e(activity, adapter, placementId);
            }
            AdLoader2.c(placementId, new AdCallback3(placementId, activity));
        } catch (Throwable throwable) {
            Logger.e("onUnityAdsReady error", throwable);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // Impressions are only tracked when the started placement has a known config.
        AdConfig config1 = AdConfigHelper.getPById(placementId);
        if (config1 == null) {
            return;
        }
        TrackingRequests.a(activity, new JSONObject(), "/at/impr", UnityAdsAdapter.placementIds.get(placementId), Integer.toString(3), config1.b());
        if (config1.j()) {
            Danmaku.show(activity, config1.b(), "3", UnityAdsAdapter.placementIds.get(placementId));
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (adapter.callback != null) {
            adapter.callback.c(activity, placementId);
        }
        // Danmaku is hidden on the UI thread because finish callbacks may arrive on another
        // thread.
        AdtAds.runOnUiThread(new HideTask(this));
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        if (adapter.callback != null) {
            adapter.callback.d(activity, adapter, placementId);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
        Logger.e("UnityAds failed message :" + placementId);
        if (adapter.callback != null) {
            // Reports the adapter's own placement with code "2001", since Unity's error is not
            // tied to a placement.
            adapter.callback.d(activity, adapter, "2001", adapter.placementId);
        }
    }
}
