/*
 * Receives the ad request result. On success it stores the ad data in the banner and starts the
 * image download at the placement's size; on failure it reports 2001 and logs the reason.
 */
package com.pelderix.ads;

import android.content.Context;

class BannerRequestCallback implements AdLoadHandler.LoadListener {
    final BannerAdView outer;
    final Context context;
    final AdPlacement placement;
    
    BannerRequestCallback(BannerAdView view, Context c, AdPlacement p) {
        outer = view;
        context = c;
        placement = p;
    }
    
    @Override
    public void onAdLoaded(AdInfo info) {
        // The data has to be stored first, because loadBannerImage reads bannerInfo.
        outer.bannerInfo = info;
        outer.loadBannerImage(context, placement.getWidth(), placement.getHeight());
    }
    
    @Override
    public void onLoadFailed(String s) {
        if (outer.listener != null) {
            outer.listener.onADFail("2001");
        }
        Logger.e("ADT failed :" + s);
    }
}
