package com.pelderix.ads;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The campaigns of one /cl answer, in the answer's order.
 */
public class CampaignResponse {
    /**
     * ArrayDeque takes no null elements, so a null campaign cannot be queued here.
     */
    private final Deque<AdInfo> campaigns = new ArrayDeque<>();

    public Deque<AdInfo> getCampaigns() {
        return campaigns;
    }
}
