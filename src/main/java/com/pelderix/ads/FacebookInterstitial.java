/*
 * Adapts a Facebook interstitial ad to the AdAdapter contract. The constructor builds the SDK ad
 * for one placement and attaches a listener that turns SDK events into wrapper calls: notifyReady,
 * notifyClose, notifyClick and notifyError. load clears the inherited loadCancelled flag and
 * starts the SDK load from a UI-thread Runnable; onAdLoaded reports readiness only while that flag
 * is still false. show goes through isReady, which needs both a built ad and the SDK's isAdLoaded,
 * and destroy releases the SDK ad. Static counters shared by all instances are rewritten on most
 * calls, and their parity picks between paired branches.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Error codes are sent to the wrapper as plain strings: 2001 from onError, 2014 when load finds no
 * ad object, 2007 when show finds the ad not ready, and 2005 when the SDK show throws.
 */
public class FacebookInterstitial extends AdAdapter {
    /**
     * Built once in the constructor; load, isReady and destroy each test it for null before use.
     */
    InterstitialAd interstitialAd;
    // Counters driving the opaque branch predicates
    static int opaqueState;
    /**
     * opaqueIndex starts at 1 and opaqueState at 0; the adapter methods write each one from the
     * other.
     */
    static int opaqueIndex = 1;
    private static int listenerState;
    /**
     * The listener callbacks alternate writes between listenerState and listenerIndex, and each
     * result is reduced modulo 128.
     */
    private static int listenerIndex = 1;
    private static int runState;
    /**
     * Only the Runnable posted by load reads and writes this pair.
     */
    private static int runIndex = 1;

    public FacebookInterstitial(final Context context, final AdConfig config, final String placementId, InterstitialAdWrapper wrapper) {
        super(wrapper);
        // The SDK ad gets the application context rather than the caller's Context, while the
        // listener still captures context, config and placementId for click handling.
        interstitialAd = new InterstitialAd(context.getApplicationContext(), placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // (s & 64) + (s | 64) equals s + 64, so with listenerState at 0 this gives 63, and
                // listenerIndex becomes 63.
                int i = ((listenerState & 64) + (listenerState | 64)) - 1;
                listenerIndex = i % 128;
                int i2 = i % 2;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                int i = listenerState;
                // (i & 5) + (i | 5) is i + 5, and both parity branches call notifyClose, so a
                // dismissal reaches the wrapper on either path.
                int i2 = (i & 5) + (i | 5);
                listenerIndex = i2 % 128;
                if ((i2 % 2 != 0) ? false : true) {
                    FacebookInterstitial.this.wrapper.notifyClose();
                    int length = ((Object[]) null).length;
                    return;
                }
                FacebookInterstitial.this.wrapper.notifyClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logs the SDK message, then reports the fixed code 2001 whatever code the AdError
                // carries.
                Logger.e("Facebook adError:" + adError.getErrorMessage());
                FacebookInterstitial.this.wrapper.notifyError(FacebookInterstitial.this, "2001");
                int i = listenerState;
                int i2 = i & 9;
                int i3 = -(-(i ^ 9 | i2));
                int i4 = (i2 & i3) + (i3 | i2);
                listenerIndex = i4 % 128;
                if (i4 % 2 == 0) {
                    int length = 11 / 0;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                int i = listenerState;
                int i2 = i & 35;
                int i3 = i2 + (i ^ 35 | i2);
                listenerIndex = i3 % 128;
                boolean cancelled;
                if (i3 % 2 == 0) {
                    cancelled = FacebookInterstitial.this.loadCancelled.get();
                    ((FacebookInterstitial) null).superHashCode();
                } else {
                    cancelled = FacebookInterstitial.this.loadCancelled.get();
                }
                // A load cancelled after load() was called suppresses notifyReady, but the
                // counters below are still updated.
                if (!cancelled) {
                    FacebookInterstitial.this.wrapper.notifyReady(FacebookInterstitial.this);
                    int i4 = listenerIndex + 105 - 1;
                    // (x & ~0) + (x | -1) is x - 1, so with listenerIndex at 0, i4 is 104 and
                    // listenerState becomes 103.
                    int i5 = (i4 & ~0) + (i4 | -1);
                    listenerState = i5 % 128;
                }
                int i6 = listenerState;
                int i7 = i6 & 125;
                int i8 = i6 ^ 125 | i7;
                int i9 = (i7 & i8) + (i8 | i7);
                listenerIndex = i9 % 128;
                int i10 = i9 % 2;
            }

            @Override
            public void onAdClicked(Ad ad) {
                int i = listenerIndex;
                int i2 = (i & ~101 | ~i & 101) + ((i & 101) << 1);
                listenerState = i2 % 128;
                int i3 = i2 % 2;
                // The click reaches the wrapper first. It is forwarded to AdManager only when the
                // event's Ad is an InterstitialAd, tagged with type "2" and the flag from
                // AdClickHandler.isAllowed(config, 2).
                FacebookInterstitial.this.wrapper.notifyClick(FacebookInterstitial.this);
                if (ad instanceof InterstitialAd) {
                    int i6 = listenerIndex;
                    int i7 = (i6 & ~45 | ~i6 & 45) - ~-(-((i6 & 45) << 1)) - 1;
                    listenerState = i7 % 128;
                    int i8 = i7 % 2;
                    AdManager.getInstance().handleClick(context, "2", placementId, AdClickHandler.isAllowed(config, 2), 2, ad);
                    int i9 = listenerIndex;
                    // ((x | 84) << 1) - (x ^ 84) equals x + 84, and ~y + (y << 1) equals y - 1, so
                    // listenerIndex 0 yields 83.
                    int i10 = ((i9 | 84) << 1) - (i9 ^ 84);
                    int i11 = ~i10 + ((i10 & ~0) << 1);
                    listenerState = i11 % 128;
                }
                int i14 = listenerIndex;
                int i15 = i14 ^ 81;
                int i16 = ((i14 & 81 | i15) << 1) - ~-i15 - 1;
                listenerState = i16 % 128;
                int i17 = i16 % 2;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                int i = listenerIndex;
                int i2 = i & 99;
                int i3 = i2 + (i ^ 99 | i2);
                listenerState = i3 % 128;
                int i4 = i3 % 2;
            }
        });
    }

    @Override
    public String getAdType() {
        // Returns "2", the same type string the click path hands to AdManager. With opaqueIndex at
        // 1, i is 79 and opaqueState becomes 78.
        int i = opaqueIndex + 78;
        int i2 = ((i | -1) << 1) - ~i;
        opaqueState = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 34 / 0;
        }
        return "2";
    }

    @Override
    public void load(Context context) {
        // Reset before scheduling, so a cancel left over from an earlier load cannot block this
        // load's ready callback.
        this.loadCancelled.set(false);
        // loadAd is issued from a Runnable handed to the UI-thread helper, not on the caller's
        // thread.
        AdtAds.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int i = runState + 98 - 1;
                runIndex = i % 128;
                boolean hasAd;
                if (i % 2 == 0) {
                    InterstitialAd ad = FacebookInterstitial.this.interstitialAd;
                    int length = ((Object[]) null).length;
                    hasAd = ad != null;
                } else {
                    hasAd = FacebookInterstitial.this.interstitialAd != null;
                }
                if (hasAd) {
                    int i2 = runState;
                    int i3 = (i2 ^ 95) + ((i2 & 95) << 1);
                    runIndex = i3 % 128;
                    if (i3 % 2 != 0) {
                        Logger.e("FacebookInterstitial start load");
                        // The outcome arrives later through the constructor's listener, as
                        // onAdLoaded or onError.
                        FacebookInterstitial.this.interstitialAd.loadAd();
                    } else {
                        Logger.e("FacebookInterstitial start load");
                        FacebookInterstitial.this.interstitialAd.loadAd();
                        int length = ((Object[]) null).length;
                    }
                } else {
                    // Without an ad object there is nothing to load, so the failure is reported at
                    // once with 2014.
                    FacebookInterstitial.this.wrapper.notifyError(FacebookInterstitial.this, "2014");
                    int i4 = runIndex;
                    int i5 = ((i4 | 110) << 1) - (i4 ^ 110);
                    int i6 = ~i5 + ((i5 & ~0) << 1);
                    runState = i6 % 128;
                    int i7 = i6 % 2;
                }
                int i8 = runState;
                int i9 = i8 ^ 109;
                int i10 = (i8 & 109 | i9) << 1;
                int i11 = -i9;
                int i12 = ((i10 | i11) << 1) - (i10 ^ i11);
                runIndex = i12 % 128;
                if (i12 % 2 == 0) {
                    ((FacebookInterstitial) null).superHashCode();
                }
            }
        });
        int i = opaqueState;
        int i2 = (i ^ 23) + ((i & 23) << 1);
        opaqueIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public void show(Context context) {
        int i = ((opaqueIndex & 51) - ~(51 | opaqueIndex)) - 1;
        opaqueState = i % 128;
        boolean isAdLoaded;
        if (i % 2 != 0) {
            // Both parity branches ask isReady. An ad that is not ready reports 2007 without
            // calling the SDK.
            isAdLoaded = isReady();
            ((FacebookInterstitial) null).superHashCode();
        } else {
            isAdLoaded = isReady();
        }
        if (isAdLoaded) {
            // Any Throwable from the SDK show, not only exceptions, becomes error 2005. Close and
            // click events come later through the listener.
            try {
                this.interstitialAd.show();
                int i2 = opaqueIndex;
                int i7 = i2 | 47;
                int i9 = (i7 << 1) - ~-(~(i2 & 47) & i7) - 1;
                opaqueState = i9 % 128;
                int i10 = i9 % 2;
            } catch (Throwable e) {
                this.wrapper.notifyError(this, "2005");
            }
        } else {
            this.wrapper.notifyError(this, "2007");
            int i2 = opaqueState;
            int i3 = i2 & 71;
            int i4 = ((i2 ^ 71 | i3) << 1) - ~-((i2 | 71) & ~i3) - 1;
            opaqueIndex = i4 % 128;
            int i5 = i4 % 2;
        }
        int i11 = opaqueIndex;
        int i12 = i11 ^ 25;
        int i13 = ((i11 & 25 | i12) << 1) - i12;
        opaqueState = i13 % 128;
        if (i13 % 2 != 0) {
            ((FacebookInterstitial) null).superHashCode();
        }
    }

    @Override
    public boolean isReady() {
        int i = opaqueIndex;
        // These steps sum to opaqueIndex + 19, because 2(i | 19) - (i ^ 19) equals i + 19. With
        // the starting value 1, opaqueState becomes 20.
        int i1 = (i ^ 19 | i & 19) << 1;
        int i2 = -(~i & 19 | i & ~19);
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        opaqueState = i3 % 128;
        boolean ready = false;
        boolean hasAd;
        if (i3 % 2 != 0) {
            InterstitialAd ad = this.interstitialAd;
            int length = 6 / 0;
            hasAd = ad != null;
        } else {
            hasAd = this.interstitialAd != null;
        }
        if (hasAd) {
            int i4 = opaqueState + 48;
            int i5 = ((i4 | -1) << 1) - ~i4;
            opaqueIndex = i5 % 128;
            int i6 = i5 % 2;
            // Ready needs both a built ad and the SDK's own loaded flag; if either fails, ready
            // stays false.
            if (this.interstitialAd.isAdLoaded()) {
                int i7 = opaqueState;
                int i8 = i7 & 17;
                int i9 = (i7 | 17) & ~i8;
                int i10 = -(-(i8 << 1));
                int i11 = (i9 ^ i10) + ((i9 & i10) << 1);
                opaqueIndex = i11 % 128;
                int i12 = i11 % 2;
                int i13 = opaqueIndex;
                int i14 = ((i13 | 42) << 1) - (i13 ^ 42);
                int i15 = ~i14 + ((i14 & ~0) << 1);
                opaqueState = i15 % 128;
                ready = true;
            }
        }
        // A not-ready result only moves the counters, and the method still returns false.
        if (!ready) {
            int i8 = opaqueIndex;
            int i9 = (i8 & 51) + (i8 | 51);
            opaqueState = i9 % 128;
            int i10 = i9 % 2;
        }
        int i11 = opaqueIndex;
        int i12 = i11 & 19;
        int i13 = i11 ^ 19 | i12;
        int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
        opaqueState = i14 % 128;
        int i15 = i14 % 2;
        return ready;
    }

    @Override
    public void destroy() {
        int i = ((opaqueIndex | 118) << 1) - (opaqueIndex ^ 118) - 0 - 1;
        opaqueState = i % 128;
        int i1 = i % 2;
        // The character comparison is only a null test, where '[' marks a present ad.
        if ((this.interstitialAd != null ? '[' : '2') != '2') {
            int i2 = opaqueIndex;
            int i3 = i2 & ~31 | ~i2 & 31;
            int i4 = (i2 & 31) << 1;
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            opaqueState = i5 % 128;
            // The field keeps its reference after the SDK ad is destroyed, so later isReady calls
            // still query that object.
            this.interstitialAd.destroy();
            if (i5 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }
        int i6 = opaqueState;
        int i7 = (i6 & 44) + (i6 | 44);
        int i8 = ~i7 + ((i7 & ~0) << 1);
        opaqueIndex = i8 % 128;
        int i9 = i8 % 2;
    }

    /**
     * Gives the instance and callback code above access to the superclass hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
