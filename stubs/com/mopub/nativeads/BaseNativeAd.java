// Stand-in for the MoPub SDK's BaseNativeAd: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
