/*
 * Carries the context and banner size from loadBannerImage through to the result of the image
 * download.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;

class BannerLoadCallback implements ImageLoader.ImageLoadCallback {
    final BannerAdView outer;
    final Context context;
    final int width;
    final int height;

    BannerLoadCallback(BannerAdView view, Context c, int w, int h) {
        outer = view;
        context = c;
        width = w;
        height = h;
    }

    @Override
    public void onImageLoaded(final byte[] bytes) {
        // showImage touches views, so the result is posted to the UI thread, while onImageFailed
        // calls the listener on whatever thread delivers the failure.
        AdtAds.runOnUiThread(new BannerImageTask(this, bytes));
    }

    @Override
    public void onImageFailed(String s) {
        if (outer.listener != null) {
            outer.listener.onADFail("2010");
        }
    }
}
