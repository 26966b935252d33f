package com.aiming.mdt.sdk.ad.nativead;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * A native ad's binding to the app's views.
 */
public interface INativeViewEvent {
    /**
     * clickableView lists the app's views that act on a click of the ad.
     */
    void setCallToActionViews(RelativeLayout parent, NativeAd adResource, MediaView mediaView, List<View> clickableView);

    void destroy();
}
