package com.pelderix.ads;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The base of one network's ad instance: its network type and the flag that cancels a load in
 * progress, so that a late result is dropped.
 */
public abstract class AdInstance {
    /**
     * Atomic, so the thread that cancels and the thread that loads see the same value without a
     * lock. It starts false.
     */
    protected final AtomicBoolean loadCancelled = new AtomicBoolean(false);

    public abstract String getAdType();
}
