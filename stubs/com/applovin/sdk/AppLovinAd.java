// Stand-in for the AppLovin SDK's AppLovinAd: only the members this SDK calls. Not the real SDK.
package com.applovin.sdk;

public interface AppLovinAd {
    boolean isVideoAd();

    String getZoneId();
}
