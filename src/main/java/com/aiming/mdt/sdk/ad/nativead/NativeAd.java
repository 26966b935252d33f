package com.aiming.mdt.sdk.ad.nativead;

/**
 * The app's handle of a native ad, handed to the view binding.
 */
public class NativeAd {
}
