package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends AdAdapter {

    private InterstitialAd interstitial;


    public AdmobInterstitial(Context context, AdConfig config, String key, InterstitialAdWrapper wrapper) {
        super(wrapper);
        // The application context keeps the ad from holding the calling Activity.
        interstitial = new InterstitialAd(context.getApplicationContext());
        interstitial.setAdUnitId(key);  //广告的id
        interstitial.setAdListener(new AdmobListener(this));   //广告监听器
    }



    @Override
    public String getAdType() {
        return "1";
    }

    @Override
    public void load(final Context context) {

        // Clearing loadCancelled lets AdmobListener.onAdLoaded report ready, since it calls notifyReady
        // only while loadCancelled is false.
        loadCancelled.set(false);
        // The load call is posted to the UI thread, so load may be called from any thread.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial == null) {
                    wrapper.notifyError(AdmobInterstitial.this, "2014");
                    return;
                }
                Logger.e("AdmobInterstitial start load");
                interstitial.loadAd(new AdRequest.Builder().build()); // 开始AD的加载
            }
        });
    }

    @Override
    public void show(Context context) {
        // Showing before a load finishes reports an error instead of calling show.
        if (!isReady()) {
            wrapper.notifyError(this, "2007");
            return;
        }

        try {
            interstitial.show();   //显示广告
        } catch (Throwable e) {
            wrapper.notifyError(this, "2005");
        }
    }


    @Override
    public boolean isReady() {
        return interstitial != null && interstitial.isLoaded();    //判断广告是否收到
    }

    @Override
    public void destroy() {
    }
}
