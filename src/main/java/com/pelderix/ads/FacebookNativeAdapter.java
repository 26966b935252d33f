/*
 * Adapts an Audience Network NativeAd to the shared BaseAdapter contract. loadAd creates and loads
 * the ad on the UI thread with this adapter as its listener. The listener methods turn the SDK's
 * results into an AdInfo and AdCallback events, and createNativeView and destroy work on the same
 * NativeAd afterwards.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

//Facebook原生广告的网络适配器
public class FacebookNativeAdapter extends BaseAdapter implements AdListener {

    private String placementId;
    private NativeAd nativeAd;
    private Context context;
    private AdConfig config;

    public FacebookNativeAdapter(Context context, AdConfig config, String placementId, AdCallback callback) {
        super(callback);
        this.context = context;
        this.config = config;
        this.placementId = placementId;
    }

    @Override
    public void loadAd() {
        // Resets the inherited cancel flag that an earlier cancellation may have set, before the
        // new request starts.
        loadCancelled.set(false);
        // The SDK object is built and loaded inside the posted Runnable, so nativeAd stays null
        // until the UI thread runs it.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAd = new NativeAd(context, placementId);
                nativeAd.setAdListener(FacebookNativeAdapter.this);
                nativeAd.loadAd();
            }
        });
    }

    @Override
    public INativeViewEvent createNativeView(Context context) {
        // At most one view exists per adapter; the previous one is destroyed before a new one
        // wraps the current ad.
        if (nativeView != null) {
            nativeView.destroy();
        }
        nativeView = new FacebookNativeView(context, nativeAd);
        return nativeView;
    }

    @Override
    public String getAdType() {
        return "2";
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    //Facebook offical listener
    @Override
    public void onError(Ad ad, AdError error) {
        String reason = "facebook status : " + error.getErrorMessage();
        // The SDK message goes only to the log; the callback always receives the fixed code 2001.
        callback.onFailed(this, "2001");
        Logger.error(reason);
    }

    //Facebook offical listener
    @Override
    public void onAdLoaded(Ad ad) {
        adInfo = new AdInfo();
        adInfo.setDesc(nativeAd.getAdBody());
        adInfo.setType(2);
        // The icon is optional, so iconUrl stays unset when the ad has none.
        if (nativeAd.getAdIcon() != null) {
            adInfo.setIconUrl(nativeAd.getAdIcon().getUrl());
        }
        adInfo.setCallToActionText(nativeAd.getAdCallToAction());
        adInfo.setTitle(nativeAd.getAdTitle());
        callback.onLoaded(this);
    }

    //Facebook offical listener
    @Override
    public void onAdClicked(Ad ad) {
        callback.onClicked(this);
        // The callback hears of the click before AdManager handles it, with AdClickHandler's
        // verdict for this config and type 2.
        AdManager.getInstance().handleClick(context, "2", placementId,
                AdClickHandler.isAllowed(config, 2), 1, ad);
    }

    //Facebook offical listener
    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
