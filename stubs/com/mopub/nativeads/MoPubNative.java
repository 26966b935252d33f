// Stand-in for the MoPub SDK's MoPubNative: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubNative {
    private static String mainImageUrl;

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** Sets the main image url the next loaded ads carry; for the code or tests using this stand-in. */
    public static void setMainImageUrl(String url) {
        mainImageUrl = url;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Answers on the main looper with no network request, unlike the real SDK, which fetches an
     * ad.
     */
    public void makeRequest() {
        final String imageUrl = mainImageUrl;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (renderer == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_INVALID_STATE);
                } else if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    listener.onNativeLoad(new NativeAd(new StaticNativeAd(adUnitId, imageUrl)));
                }
            }
        });
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
