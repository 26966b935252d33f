package com.pelderix.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One network's interstitial, driven by the InterstitialAdWrapper it reports to.
 */
public abstract class AdAdapter extends AdInstance {
    protected InterstitialAdWrapper wrapper;

    public AdAdapter(InterstitialAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public abstract void load(Context context);

    public abstract void show(Context context);

    public abstract boolean isReady();

    public void destroy() {
    }

    public void hideDanmaku() {
    }

    /**
     * The instance's id within its placement: a placement has one entry per network type.
     */
    public String getInstanceId() {
        // AdConfig keys entries by network type, so a placement holds at most one entry per type.
        return getAdType();
    }

    /**
     * Sends an event of this instance (for example "show") to the tracking host.
     */
    public void trackEvent(Context context, String event, int eventType, String session, int adType) {
        JSONObject body = new JSONObject();
        try {
            body.put("event_type", eventType);
            body.put("session", session);
            body.put("ad_type", adType);
        } catch (JSONException e) {
            // On a JSON error the event is still sent, with whatever fields were put.
            Logger.e("track body error", e);
        }
        // The path is "/at/" plus the event, for example "/at/show"; wrapper must be set, as its
        // placement id goes along.
        TrackingRequests.sendAtReport(context, body, "/at/" + event, null, getAdType(), wrapper.placement.getPlacementId());
    }
}
