package com.pelderix.ads;

/**
 * A placement as a request names it: its id and the size asked for.
 */
public class AdPlacement {
    /**
     * Fields that were never set stay null and 0. Nothing here checks that the size is positive.
     */
    private String id;
    private int width;
    private int height;

    public String getPlacementId() {
        return id;
    }

    public void setPlacementId(String placementId) {
        this.id = placementId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Unset fields are printed as "null" and 0.
        return "AdPlacement{id=" + id + ", width=" + width + ", height=" + height + "}";
    }
}
