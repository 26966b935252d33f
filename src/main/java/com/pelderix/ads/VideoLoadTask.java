/*
 * Moves one campaign fetch off the calling thread: run passes the captured context, placement,
 * host and listener straight to VideoService.fetchCampaign, and the campaign bytes it returns are
 * dropped here.
 */
package com.pelderix.ads;

import android.content.Context;

class VideoLoadTask implements Runnable {
    final VideoService outer;

    final Context context;
    final AdPlacement placement;
    final String host;
    final AdLoadHandler.LoadListener listener;

    VideoLoadTask(VideoService videoService, Context context, AdPlacement adPlacement, String host, AdLoadHandler.LoadListener loadListener) {
        this.outer=videoService;
        this.context = context;
        this.placement = adPlacement;
        this.host = host;
        this.listener = loadListener;
    }

    @Override
    public void run() {
        outer.fetchCampaign(context, placement, host, listener);
    }
}
