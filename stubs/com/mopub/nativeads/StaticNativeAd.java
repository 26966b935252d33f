// Stand-in for the MoPub SDK's StaticNativeAd: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

public class StaticNativeAd extends BaseNativeAd {
    private final String adUnitId;
    private final String mainImageUrl;

    public StaticNativeAd(String adUnitId, String mainImageUrl) {
        this.adUnitId = adUnitId;
        this.mainImageUrl = mainImageUrl;
    }

    /**
     * Made-up text from the ad unit id, not served content.
     */
    public String getTitle() {
        return "Title " + adUnitId;
    }

    public String getText() {
        return "Body " + adUnitId;
    }

    public String getCallToAction() {
        return "Install " + adUnitId;
    }

    public String getIconImageUrl() {
        return "icon:" + adUnitId;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }
}
