/*
 * setCallToActionViews shows the image bytes that the adapter already fetched, then has the MoPub
 * ad prepare each clickable view and records it. destroy clears exactly the recorded views and
 * empties the record. The adResource argument is not read.
 */
package com.pelderix.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a MoPub native ad to the caller's views: the main image the adapter fetched inside the
 * caller's MediaView, and each clickable view prepared by the ad.
 */
public class MoPubNativeView implements INativeViewEvent {
    private final Context context;
    private final MoPubNativeAdapter adapter;
    private final com.mopub.nativeads.NativeAd nativeAd;
    /**
     * The list is never reset between binds, so calling setCallToActionViews twice prepares and
     * records each view twice.
     */
    private final List<View> prepared = new ArrayList<>();

    public MoPubNativeView(Context context, MoPubNativeAdapter adapter, com.mopub.nativeads.NativeAd nativeAd) {
        this.context = context;
        this.adapter = adapter;
        this.nativeAd = nativeAd;
    }

    @Override
    public void setCallToActionViews(RelativeLayout parent, NativeAd adResource, MediaView mediaView, List<View> clickableView) {
        if (clickableView == null || clickableView.size() == 0) {
            Log.w("adt", "views can not be null");
            return;
        }
        if (nativeAd == null) {
            Log.w("adt", "empty mopub nativeAd");
            return;
        }
        byte[] imageBytes = adapter.getImageBytes();
        // Without fetched bytes the caller's MediaView keeps its contents, but the clickable views
        // are still prepared.
        if (imageBytes != null) {
            mediaView.removeAllViews();
            ImageView image = new ImageView(context);
            // Bytes that cannot be decoded give a null bitmap, leaving the ImageView empty.
            image.setImageBitmap(BitmapDecoder.decode(imageBytes));
            mediaView.addView(image);
        }
        for (View view : clickableView) {
            nativeAd.prepare(view);
            prepared.add(view);
        }
    }

    @Override
    public void destroy() {
        for (View view : prepared) {
            nativeAd.clear(view);
        }
        // After the record is emptied, a second destroy clears nothing.
        prepared.clear();
    }
}
