package com.pelderix.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "sdk" JavaScript object of the app wall and web screens: the device and placement calls
 * the interstitial and video bridges give, and close.
 */
public class AppwallJsBridge {
    final Activity activity;
    final String placementId;

    public AppwallJsBridge(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * Every annotated method can be called by page JavaScript. WebView runs these calls on its own
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public String getDid() {
        // The stored gaid device field, passed to the page unchanged.
        return DeviceFields.getInstance(activity).get("gaid");
    }

    @JavascriptInterface
    public String getDinfo() {
        return DeviceFields.getDinfo(activity, placementId);
    }

    @JavascriptInterface
    public String getPlacementId() {
        return placementId;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
