// Stand-in for the AppLovin SDK's AppLovinAdLoadListener: only the members this SDK calls. Not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
