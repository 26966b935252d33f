/*
 * Wraps a Google unified native ad so it can be shown through an SDK's native view interface. The
 * constructor nests a new container layout inside the Google ad view. setCallToActionViews then
 * matches the caller's text views to the ad's assets and puts a Google media view inside the SDK
 * media view. It also moves the parent's own children into the container, attaches the ad view to
 * the parent and moves the parent's padding onto the container.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class NativeAdWrapper implements INativeViewEvent {
    private UnifiedNativeAd nativeAd;
    private UnifiedNativeAdView adView;

    private RelativeLayout container;

    public NativeAdWrapper(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        this.adView = adView;
        this.nativeAd = nativeAd;
        // The container is created here, so this constructor must run before setCallToActionViews
        // moves children into it.
        this.container = new RelativeLayout(context);
        adView.addView(this.container);
    }

    /**
     * 销毁NativeAd
     */
    @Override
    public void destroy() {
        if (adView != null)
            adView.destroy();
    }

    /**
     * 广告容器 按钮样式视图集合
     *
     * @param parent        RelativeLayout广告容器
     * @param adResource    广告对象
     * @param mediaView     MediaView对象
     * @param clickableView 广告样式视图集合
     */
    @Override
    public void setCallToActionViews(RelativeLayout parent, NativeAd adResource, MediaView mediaView, List<View> clickableView) {
        // On a null or empty list, or without an ad, the method returns before anything is
        // attached, so the parent stays unchanged.
        if (clickableView == null || clickableView.size() == 0) {
            Log.w("0", "views can not be null");
            return;
        }
        if (nativeAd == null) {
            Log.w("adt", "empty nativeAppInstallAd");
            return;
        }
        for (View view : clickableView) {
            if (view instanceof TextView) {
                CharSequence txt = ((TextView) view).getText();
                // Each check is separate, so one view whose text equals several assets fills every
                // one of those slots, and a later matching view replaces an earlier one.
                if (txt.equals(nativeAd.getHeadline())) {
                    adView.setHeadlineView(view);
                    Logger.e("setHeadlineView :" + view.toString());
                }
                if (txt.equals(nativeAd.getBody())) {
                    adView.setBodyView(view);
                    Logger.e("setBodyView :" + view.toString());
                }
                if (txt.equals(nativeAd.getCallToAction())) {
                    adView.setCallToActionView(view);
                    Logger.e("setCallToActionView :" + view.toString());
                }
            }
        }
        // These are read back after matching and may be null when no text matched, so the
        // forwarding below then does nothing.
        View headlineView = this.adView.getHeadlineView();
        View callToActionView = this.adView.getCallToActionView();
        View bodyView = this.adView.getBodyView();

        mediaView.removeAllViews();
        com.google.android.gms.ads.formats.MediaView adMediaView = new com.google.android.gms.ads.formats.MediaView(parent.getContext());

        mediaView.addView(adMediaView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.adView.setMediaView(adMediaView);
        //other clickable views forward their clicks to the call-to-action view
        for (View view : clickableView) {
            // These are identity comparisons; every remaining clickable view forwards its clicks
            // to the call-to-action view's listener.
            if (view != headlineView && view != callToActionView && view != bodyView && view != mediaView) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callToActionView != null)
                            callToActionView.callOnClick();
                    }
                });
            }

        }

        //将 parent 中childView 依次移除，添加到container
        int childCount = parent.getChildCount();
        // childCount is fixed first, and index only moves past skipped ad views, because each
        // removal shifts later children down; for [A, adView, B], A moves, adView is skipped, then
        // B moves.
        for (int i = 0, index = 0; i < childCount; i++) {
            View child = parent.getChildAt(index);
            if (child instanceof UnifiedNativeAdView) {
                index++;
            } else {
                parent.removeView(child);
                container.addView(child);
            }
        }
        //将adView添加到parent
        this.adView.setNativeAd(nativeAd);
        // A repeated call finds adView already in parent, with the padding already moved.
        if (this.adView.getParent() == parent) {
            return;
        }
        parent.addView(this.adView);
        //复制parent padding，清空parent padding
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int right = parent.getPaddingRight();
        int bottom = parent.getPaddingBottom();
        // Padding is copied before the parent is zeroed; in the reverse order the container would
        // get zeros.
        container.setPadding(left, top, right, bottom);
        parent.setPadding(0, 0, 0, 0);
    }
}
