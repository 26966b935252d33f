/*
 * Adapts a MoPub interstitial to the AdAdapter contract. The constructor builds the MoPub ad and
 * attaches a MoPubListener. load clears the inherited loadCancelled flag, then starts loading on
 * the UI thread. show, isReady and destroy delegate to the same instance and report failures to
 * the wrapper as error codes.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAd extends AdAdapter{
    private MoPubInterstitial interstitial;
    public MoPubInterstitialAd(final Activity activity, AdConfig adConfig, String key, InterstitialAdWrapper wrapper) {
        super(wrapper);
        interstitial = new MoPubInterstitial(activity, key);
        interstitial.setInterstitialAdListener(new MoPubListener(this));
    }
    @Override
    public String getAdType() {
        return "8";
    }
    @Override
    public void load(Context context) {
        // Cleared before the UI-thread post so the listener's loaded callback for this request
        // reaches the wrapper instead of being suppressed.
        loadCancelled.set(false);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(interstitial != null){
                    Logger.e("MopubInterstitial start load");
                    interstitial.load();
                }else {
                    wrapper.notifyError(MoPubInterstitialAd.this,"2014");
                }
            }
        });
    }
    @Override
    public void show(Context context) {
        // Refuses with an error rather than calling MoPub when the interstitial is null or has not
        // finished loading.
        if(!isReady()){
            wrapper.notifyError(this,"2007");
            return;
        }
        try {
            interstitial.show();
        } catch (Throwable e) {
            wrapper.notifyError(this,"2005");
        }
    }
    @Override
    public boolean isReady() {
        if (interstitial == null)
            return false;
        return interstitial.isReady();
    }
    @Override
    public void destroy() {
        if(interstitial != null) {
            interstitial.destroy();
        }
    }
}
