// Stand-in for the MoPub SDK's MoPubErrorCode: only the members this SDK calls. Not the real SDK.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_INVALID_STATE
}
