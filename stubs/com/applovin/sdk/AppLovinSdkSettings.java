// Stand-in for the AppLovin SDK's AppLovinSdkSettings: only the members this SDK calls. Not the real SDK.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
