package com.pelderix.ads;

import android.content.Context;

/**
 * The load report of a placement: AdLoader's /lr call.
 */
public class AdReporter {

    public static void report(Context context, AdPlacement placement, String mapp, String t) {
        // A plain forward; mapp and t reach AdLoader's callLr unchanged.
        AdLoader.getInstance().callLr(context, placement, mapp, t);
    }
}
