// Stand-in for the MoPub SDK's NativeErrorCode: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL,
    NETWORK_INVALID_STATE
}
