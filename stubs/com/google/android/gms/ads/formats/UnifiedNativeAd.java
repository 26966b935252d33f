// Stand-in for the Google Mobile Ads (AdMob) SDK's UnifiedNativeAd: only the members this SDK calls. Not the real SDK.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String id;

    public UnifiedNativeAd(String id) {
        this.id = id;
    }

    /**
     * Made-up text from the id; the real ad carries served creative.
     */
    public String getHeadline() {
        return "Title " + id;
    }

    public String getBody() {
        return "Body " + id;
    }

    public String getCallToAction() {
        return "Install " + id;
    }
}
