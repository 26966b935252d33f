/*
 * setCallToActionViews puts a Facebook MediaView inside the caller's MediaView and registers the
 * caller's clickable views with the ad. destroy unregisters them. Both rely on the Facebook ad
 * passed to the constructor and ignore the adResource argument.
 */
package com.pelderix.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;

import java.util.List;

/**
 * Binds a Facebook native ad to the caller's views: Facebook's MediaView inside the caller's
 * MediaView, and the clickable views registered with the ad.
 */
public class FacebookNativeView implements INativeViewEvent {
    private final Context context;
    private final com.facebook.ads.NativeAd nativeAd;

    public FacebookNativeView(Context context, com.facebook.ads.NativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public void setCallToActionViews(RelativeLayout parent, NativeAd adResource, MediaView mediaView, List<View> clickableView) {
        // An empty view list or a missing ad returns early after a warning, leaving the caller's
        // views untouched.
        if (clickableView == null || clickableView.size() == 0) {
            Log.w("adt", "views can not be null");
            return;
        }
        if (nativeAd == null) {
            Log.w("adt", "empty facebook nativeAd");
            return;
        }
        // Old children are removed so that repeated calls do not stack media views.
        mediaView.removeAllViews();
        com.facebook.ads.MediaView adMedia = new com.facebook.ads.MediaView(context);
        // The view must be added first: getLayoutParams is only set once the view has a parent,
        // and the next line casts those params to center the media.
        mediaView.addView(adMedia);
        ((RelativeLayout.LayoutParams) adMedia.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        adMedia.setNativeAd(nativeAd);
        // The parent and the listed views become the areas that deliver clicks to the Facebook ad.
        nativeAd.registerViewForInteraction(parent, clickableView);
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }
}
