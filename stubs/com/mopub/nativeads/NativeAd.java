// Stand-in for the MoPub SDK's NativeAd: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;

    public NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void prepare(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(v);
                }
            }
        });
        // This stub reports an impression as soon as prepare runs, while MoPub waits until the
        // view is actually seen on screen.
        if (eventListener != null) {
            eventListener.onImpression(view);
        }
    }

    public void clear(View view) {
        view.setOnClickListener(null);
    }

    public void destroy() {
        eventListener = null;
    }

    public interface MoPubNativeEventListener {
        void onClick(View view);

        void onImpression(View view);
    }
}
