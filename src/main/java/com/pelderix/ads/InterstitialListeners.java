package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The InterstitialAdListener of each placement, registered by whoever opens the interstitial
 * screen and read by that screen.
 */
public class InterstitialListeners {
    private static final InterstitialListeners instance = new InterstitialListeners();
    private final Map<String, InterstitialAdListener> listeners = new HashMap<>();

    public static InterstitialListeners getInstance() {
        return instance;
    }

    /**
     * One listener per placement: a later put replaces the earlier one.
     */
    public synchronized void putListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public synchronized InterstitialAdListener getListener(String placementId) {
        // Null when nothing was registered for the id.
        return listeners.get(placementId);
    }
}
