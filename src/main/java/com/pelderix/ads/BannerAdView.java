/*
 * Shows one image banner in a container the caller supplies by chaining three asynchronous steps:
 * an ad request through AdLoader, an image download through ImageLoader, and a UI-thread task that
 * decodes the bytes and displays them. The helper callbacks in this package reach back into this
 * view through its package-private listener and bannerInfo fields. bannerInfo must be set by the
 * request callback before loadBannerImage, showImage or a click can use it. A failure at any step
 * reports a code to the listener instead of throwing. A successful display sends the ad event and
 * then fires onADReady.
 */
package com.pelderix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.util.DeviceStatus;

/**
 * Serves as the click listener of the banner image it creates and as the IBannerEvent the host
 * calls.
 */
public class BannerAdView extends AdClickHandler implements View.OnClickListener, IBannerEvent {
    private ViewGroup container;
    /**
     * Created on the first successful showImage and reused afterwards, so its size and click
     * wiring are set only once.
     */
    private ImageView bannerImage;

    /**
     * Package-private so the request, image and task callbacks can report results; it may be null,
     * and every use here checks for that.
     */
    BannerAdListener listener;

    private String slotId;
    private int adType;

    /**
     * Ad data from the last successful request; it stays null until
     * BannerRequestCallback.onAdLoaded sets it.
     */
    AdInfo bannerInfo;

    public BannerAdView(ViewGroup container, AdConfig config, BannerAdListener bannerListener) {
        this.container = container;
        this.listener = bannerListener;

        this.slotId = config.getId();
        this.adType = config.getAdType();
    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        // the request always asks for a 640x100 banner, whatever size the caller passes
        AdPlacement placement = new AdPlacement();
        placement.setPlacementId(slotId);
        placement.setWidth(640);
        placement.setHeight(100);

        // The callback keeps this placement, so the 640x100 size flows on to loadBannerImage and
        // then to showImage.
        AdLoader.getInstance().loadPlacement(context, placement, new BannerRequestCallback(this, context, placement));
    }

    @Override
    public void onClick(View v) {
        // Only reachable once showImage has attached this listener, and by then bannerInfo is set.
        handleClick(v.getContext(), slotId, bannerInfo.getAdId(), bannerInfo.getClickUrl(), bannerInfo.getClickTrackers(), bannerInfo.getPackageName());

        if (listener != null) {
            listener.onADClick();
        }
    }

    @Override
    public void destroy() { }

    /**
     * Reports 2010 when there is no ad data or no image URL; otherwise it downloads the image and
     * carries on in BannerLoadCallback.
     */
    final void loadBannerImage(final Context context, int width, int height) {
        Logger.e("get banner Img");
        if (bannerInfo != null) {
            String imgUrl = bannerInfo.getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().load(context, imgUrl, new BannerLoadCallback(this, context, width, height));
            } else {
                if (listener != null) {
                    listener.onADFail("2010");
                }
            }

        } else {
            if (listener != null) {
                listener.onADFail("2010");
            }
        }
    }

    final void showImage(Context context, int width, int height, Bitmap bitmap) {
        Logger.e("show img");
        if (container == null) {
            if (listener != null) {
                listener.onADFail("2011");
            }
            return;
        }

        // Gives a container with no layout params a full-width, wrap-content size, so it can grow
        // to the banner height.
        if (container.getLayoutParams() == null) {
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (bannerImage == null) {
            bannerImage = new ImageView(context);
            container.addView(bannerImage);

            bannerImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            int containerWidth = container.getWidth();
            // Before layout the container reports a width of 0, so the screen width is used
            // instead; for example, 1080 px with the 640x100 request gives (1080*100)/640 = 168
            // px, because integer division drops the .75.
            if (containerWidth == 0) {
                containerWidth = DeviceStatus.getDisplayMetrics(context).widthPixels;
            }
            // keep the banner's aspect ratio across the available width
            bannerImage.getLayoutParams().height = (containerWidth * height) / width;
            bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bannerImage.setOnClickListener(this);
        }
        // Runs on every call and swaps in the new bitmap while keeping the size set the first
        // time.
        bannerImage.setImageBitmap(bitmap);

        addMarkView(context);

        // The ad event is sent before onADReady, so the host hears of readiness only after the
        // event has gone out.
        sendAdEvent(context, slotId, bannerInfo);
        Logger.e("img load success");

        if (listener != null) {
            listener.onADReady();
        }

        // A separate placement carries the display size for the report; on the loadAndShow path
        // that size is again 640x100.
        final AdPlacement placement = new AdPlacement();
        placement.setPlacementId(slotId);
        placement.setWidth(width);
        placement.setHeight(height);
        AdReporter.report(container.getContext(), placement, "0", "4");
    }

    private void addMarkView(Context context) {
        try{
            // ad type 1 gets the market badge in the top right corner
            if(adType == 1) {
                AdtAdMarketView adtMarketView = new AdtAdMarketView(context);
                // This cast only succeeds when the container is a RelativeLayout; otherwise the
                // catch below skips the badge before it is added.
                ((RelativeLayout) container).addView(adtMarketView);

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)adtMarketView.getLayoutParams();
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                adtMarketView.bringToFront();
            }
        }catch (Throwable e) {
            Logger.e("adt mark error",e);
        }

    }
}
