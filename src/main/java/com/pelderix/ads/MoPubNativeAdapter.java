/*
 * Adapts MoPub static native ads to the BaseAdapter contract. loadAd binds three process-wide view
 * ids into a renderer and requests an ad. onNativeLoad keeps the new ad, fills an AdInfo from its
 * static fields, and reports success only after ImageLoader has fetched the main image, whose
 * bytes getImageBytes exposes. createNativeView wraps the kept ad, and destroy releases view and
 * ad.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.concurrent.atomic.AtomicInteger;

//MoPub原生广告的网络适配器
public class MoPubNativeAdapter extends BaseAdapter implements MoPubNative.MoPubNativeNetworkListener {

    //在创建ID时需要用到
    private final static AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Static initialisers run in textual order, so with the counter starting at 1 these ids are 1,
     * 2 and 3.
     */
    public final static int mainLayoutId = nextId();

    public final static int privacyIconId = nextId();

    public final static int callToActionId = nextId();

    private NativeAd mopubNativeAd;

    //主图
    private byte[] imageBytes;

    private int mainImageWidth = 1200;
    private int mainImageHeight = 627;

    private Context context;
    private AdConfig config;
    private String placementId;

    public MoPubNativeAdapter(Context context, AdConfig config, String placementId,
                              AdCallback callback) {
        super(callback);
        this.context = context;
        this.config = config;
        this.placementId = placementId;
    }

    @Override
    public String getAdType() {
        return "8";
    }

    @Override
    public void loadAd() {
        loadCancelled.set(false);
        // The binder ties the renderer to the three generated ids rather than to layout resources.
        ViewBinder viewBinder = new ViewBinder.Builder(mainLayoutId)
                .privacyInformationIconImageId(privacyIconId)
                .callToActionId(callToActionId)
                .build();
        MoPubStaticNativeAdRenderer mopubRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // A fresh MoPubNative is made for each request and reports back to onNativeLoad or
        // onNativeFail on this adapter.
        MoPubNative moPubNative = new MoPubNative(context, placementId, this);
        moPubNative.registerAdRenderer(mopubRenderer);
        moPubNative.makeRequest();
    }

    @Override
    public INativeViewEvent createNativeView(Context context) {
        // Any earlier view is destroyed first, so at most one view wraps the current ad.
        if (nativeView != null) {
            nativeView.destroy();
        }
        nativeView = new MoPubNativeView(context, this, mopubNativeAd);
        return nativeView;
    }

    @Override
    public void destroy() {
        if (nativeView != null) {
            nativeView.destroy();
        }
        // adInfo is cleared only when an ad was held; the mopubNativeAd reference itself is kept
        // after destroy.
        if (mopubNativeAd != null) {
            mopubNativeAd.destroy();
            adInfo = null;
        }
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // Stale bytes from a previous ad are dropped up front, so getImageBytes returns null until
        // the new main image arrives.
        imageBytes = null;
        // A load that completes after cancellation is destroyed and reports neither success nor
        // failure; a new ad replaces the previous one, which is destroyed.
        if (!loadCancelled.get()){
            if (mopubNativeAd != null) {
                mopubNativeAd.destroy();
            }
            mopubNativeAd = nativeAd;
            try {
                // Clicks on the rendered ad are forwarded to the callback; impressions are
                // ignored.
                mopubNativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {

                    // 表示已点击广告。
                    @Override
                    public void onClick(View view) {
                        callback.onClicked(MoPubNativeAdapter.this);
                    }

                    // 表示广告已展示。
                    @Override
                    public void onImpression(View view) {

                    }
                });
                // The cast throws for a non-static ad, and that exception, like any other thrown
                // in this block, ends in the catch with code 2004.
                StaticNativeAd staticNativeAd =
                        (StaticNativeAd) nativeAd.getBaseNativeAd();
                adInfo = new AdInfo();
                adInfo.setDesc(staticNativeAd.getText());
                adInfo.setType(3);
                adInfo.setIconUrl(staticNativeAd.getIconImageUrl());
                adInfo.setCallToActionText(staticNativeAd.getCallToAction());
                adInfo.setTitle(staticNativeAd.getTitle());
                // Success waits for the main image: loaded bytes are stored and onLoaded fires,
                // while a failed fetch reports the loader's own code.
                ImageLoader.getInstance().load(context, staticNativeAd.getMainImageUrl(),
                        new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(byte[] bytes) {
                                imageBytes = bytes;
                                callback.onLoaded(MoPubNativeAdapter.this);
                            }

                            @Override
                            public void onImageFailed(String code) {
                                imageBytes = null;
                                callback.onFailed(MoPubNativeAdapter.this, code);
                            }
                        });
            } catch (Exception e) {
                callback.onFailed(MoPubNativeAdapter.this, "2004");
                Logger.error("MoPub error:", e);
            }
        } else {
            nativeAd.destroy();
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        String reason = "MoPub errorCode : " + errorCode.toString();
        // Only the log keeps the MoPub error code; the callback always receives 2001.
        callback.onFailed(this, "2001");
        Logger.error(reason);
    }

    /**
     * Returns the current counter value and advances it, wrapping to 1 after 0xffffff so ids stay
     * positive and within 24 bits; if another thread changes the counter between get and
     * compareAndSet, the loop retries. Example: a counter of 0xffffff returns 0xffffff and sets
     * the counter to 1.
     */
    private static int nextId() {
        for (;;) {
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0xffffff) {
                newValue = 1;
            }
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
