// Stand-in for the AppLovin SDK's AppLovinAdClickListener: only the members this SDK calls. Not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
