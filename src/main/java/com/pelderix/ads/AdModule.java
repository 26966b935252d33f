package com.pelderix.ads;

/**
 * The SDK's two hosts: sdk (campaigns, reports, pages) and tk (tracking).
 */
public enum AdModule {
    /**
     * Reordering these changes each constant's ordinal. Renaming them changes name() and valueOf.
     */
    sdk, tk
}
