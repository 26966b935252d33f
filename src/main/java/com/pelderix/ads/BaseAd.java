package com.pelderix.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The base of the app wall: its host, and the flag that drops a load result when set.
 */
public abstract class BaseAd {
    protected final AdHost host;
    /**
     * Atomic, so a cancelling thread and a loading thread agree on it without locks. It starts
     * false, so results are kept until it is set.
     */
    protected final AtomicBoolean state = new AtomicBoolean(false);

    public BaseAd(AdHost host) {
        this.host = host;
    }

    public abstract String getType();

    public abstract void loadAd(Context context);

    public abstract void openAppwall(Context context);

    public abstract boolean isLoaded();

    public abstract void cancel();
}
