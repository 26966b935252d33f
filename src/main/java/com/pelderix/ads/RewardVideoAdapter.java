package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One network's reward video, reporting to RewardVideoCallback.
 */
public abstract class RewardVideoAdapter {

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    /**
     * Whether the placement with this id has a playable ad of this network.
     */
    public abstract boolean isReady(String placementId);

    public abstract String getAdType();

    /**
     * These defaults do nothing, so a network without cleanup or danmaku need not override them.
     */
    public void destroy(Context context) {
    }

    public void hideDanmaku(Context context) {
    }
}
