// Stand-in for the Facebook Audience Network SDK's NativeAd: only the members this SDK calls. Not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) {
                        listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                    }
                } else {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded(NativeAd.this);
                    }
                }
            }
        });
    }

    /**
     * Assets are made from the placement id, not from served content: id p1 gives Title p1 and an
     * icon URL of icon:p1.
     */
    public String getAdTitle() {
        return loaded ? "Title " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Body " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install " + placementId : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image("icon:" + placementId) : null;
    }

    /**
     * Clicks are wired by setting each view's OnClickListener, and no impression is ever logged.
     */
    public void registerViewForInteraction(View view, List<View> clickViews) {
        unregisterView();
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
            registeredViews.add(clickView);
        }
    }

    public void unregisterView() {
        for (View clickView : registeredViews) {
            clickView.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        loaded = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
