package com.pelderix.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports the ad networks' ready and click events to the tracking host; a click only where the
 * placement's settings allow it for that network.
 */
public class AdManager {
    /**
     * Created once when the class loads. It holds no state, so one instance serves every caller.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void handleReady(Context context, String adType, String placementId) {
        TrackingRequests.sendAtReport(context, new JSONObject(), "/at/ready", null, adType, placementId);
    }

    /**
     * extras are what the network handed with the click: a scene number, where the caller has
     * one, and the network's ad.
     */
    public void handleClick(Context context, String adType, String placementId, boolean allowed, Object... extras) {
        if (!allowed) {
            Logger.e("click not allowed for " + adType);
            return;
        }
        // Only an Integer first extra is sent, as "sc". Any other first extra, or no extras, sends
        // an empty body. Extras after the first are never sent.
        JSONObject body = extras.length > 0 && extras[0] instanceof Integer ? AdClickHandler.body("sc", extras[0]) : new JSONObject();
        TrackingRequests.sendAtReport(context, body, "/at/click", null, adType, placementId);
    }
}
