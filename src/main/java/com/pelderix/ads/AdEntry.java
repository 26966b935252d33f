package com.pelderix.ads;

/**
 * One network entry of a placement: that network's placement id.
 */
public class AdEntry {
    private final String placementId;

    /**
     * No check is made here, so a null placement id is kept and returned as is.
     */
    public AdEntry(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
