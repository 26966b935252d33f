package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

/**
 * For a ready Unity placement: maps it in placementIds to the id its impression report and
 * danmaku send, the id of the settings' placement it belongs to, where the settings know one.
 */
class PlacementReadyTask implements Runnable {
    final String placementId;
    final Context context;

    PlacementReadyTask(String placementId, Context context) {
        this.placementId = placementId;
        this.context = context;
    }

    @Override
    public void run() {
        // Without settings there is no placement to map to.
        if (AdConfigHelper.getShellConfig(context) == null) {
            return;
        }
        AdConfig config = AdConfigHelper.getPById(placementId);
        // An id the settings do not know leaves both maps as they were.
        if (config != null) {
            // Each adapter reads its own map, so both are written.
            UnityAdsAdapter.placementIds.put(placementId, config.getId());
            UnityInterstitialAd.placementIds.put(placementId, config.getId());
        }
    }
}
