// Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
