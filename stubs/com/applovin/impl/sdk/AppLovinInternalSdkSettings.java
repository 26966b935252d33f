// Stand-in for the AppLovin SDK's AppLovinInternalSdkSettings: only the members this SDK calls. Not the real SDK.
package com.applovin.impl.sdk;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkSettings;

public class AppLovinInternalSdkSettings extends AppLovinSdkSettings {
    public AppLovinInternalSdkSettings(Context context) {
    }
}
