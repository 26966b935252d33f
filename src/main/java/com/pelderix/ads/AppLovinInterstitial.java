/*
 * Adapts AppLovin interstitial video ads to AdAdapter. load builds the SDK from the shell config's
 * app key, requests the next ad for zoneId and creates the dialog with click and playback
 * listeners, and AdLoadListener later fills ad and adReady. show renders the stored ad only while
 * isReady holds, then clears adReady, so a loaded ad is shown at most once until load runs again.
 * The package-private fields are shared with the listener classes, which read callback, config,
 * zoneId and danmakuShown.
 */
package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Method;

public class AppLovinInterstitial extends AdAdapter {

    private AppLovinSdk sdk;
    private AppLovinInterstitialAdDialog interstitialDialog;

    AdConfig config;
    String zoneId;
    InterstitialAdWrapper callback;

    AppLovinAd ad;

    /**
     * Set true only by AdLoadListener for an accepted video ad; load and show set it back to
     * false.
     */
    boolean adReady = false;
    boolean danmakuShown;

    public AppLovinInterstitial(AdConfig config, String zoneId, InterstitialAdWrapper wrapper) {
        super(wrapper);
        this.callback = wrapper;
        this.config = config;
        this.zoneId = zoneId;
        this.danmakuShown = config.isDanmakuEnabled();
    }

    @Override
    public String getAdType() {
        return "7";
    }

    @Override
    public void load(Context context) {
        // Clearing these first keeps isReady false until this request's own ad arrives, even if an
        // earlier ad was still held.
        this.adReady = false;
        this.ad = null;
        if (context != null) {
            ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
            if (shellConfig == null) {
                if (this.callback != null) {
                    this.callback.notifyError(this, "2009");
                }
                Logger.e("empty shellConfig");
                return;
            }
            // The app key is looked up under "7", the same value getAdType returns.
            this.sdk = AppLovinSdk.getInstance(shellConfig.getAppKeys().get("7"), new AppLovinInternalSdkSettings(context), context);
            if (this.sdk == null) {
                if (this.callback != null) {
                    this.callback.notifyError(this, "2009");
                }
                Logger.e("empty Applovin interstitialAd");
                return;
            }
            // isReady also requires interstitialDialog, so readiness depends on both this
            // request's result and the dialog created on the next line.
            this.sdk.getAdService().loadNextAdForZoneId(this.zoneId, new AdLoadListener(this, context));
            this.interstitialDialog = AppLovinInterstitialAd.create(this.sdk, context);
            this.interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Logger.e("AppLovin-interstitialad-Displayed");
                }

                public void adHidden(AppLovinAd appLovinAd) {
                    Logger.e("AppLovin-interstitialad-Hidden");
                }
            });
            this.interstitialDialog.setAdClickListener(new ClickListener(this, context));
            this.interstitialDialog.setAdVideoPlaybackListener(new VideoPlaybackListener(this, context));
            return;
        }
        // With a null context nothing is requested, and the callback gets "2008" instead of the
        // "2009" used for a missing config or SDK.
        if (this.callback != null) {
            this.callback.notifyError(this, "2008");
        }
        Logger.e("Applovin interstitialAd empty context");
    }

    @Override
    public void show(Context context) {
        if (context == null) {
            Logger.e("Applovin-interstitialAd empty context");
            return;
        }
        if (isReady()) {
            this.interstitialDialog.showAndRender(this.ad);
            // Because the flag is cleared after rendering, a second show without a new load
            // reports "2007".
            this.adReady = false;
        } else {
            if (this.callback != null) {
                this.callback.notifyError(this, "2007");
            }
            Logger.e("AppLovin not ready");
        }
    }

    @Override
    public boolean isReady() {
        return this.sdk != null && this.ad != null && this.interstitialDialog != null && this.adReady;
    }

    @Override
    public void hideDanmaku() {
        if (this.danmakuShown) {
            Danmaku.hide();
        }
    }

    /**
     * Reads the ad's store link through its internal "a" accessors and returns the
     * text after "details?id=" up to the next quote, or "" when none is found.
     */
    static String extractPackageName(Object ad) {
        if (ad == null) {
            return "";
        }
        String packageName = "";
        try {
            Method adMethod = ad.getClass().getDeclaredMethod("a");
            adMethod.setAccessible(true);
            Object inner = adMethod.invoke(ad);
            if (inner != null) {
                Method linkMethod = inner.getClass().getDeclaredMethod("a");
                linkMethod.setAccessible(true);
                String link = linkMethod.invoke(inner).toString();
                if (link.contains("details?id=")) {
                    int index = link.indexOf("details?id=");
                    if (index != -1) {
                        // 11 is the length of "details?id=", so rest begins at the package name.
                        // For a link containing details?id=com.example.app" the result is
                        // com.example.app. If no quote follows, indexOf returns -1 and substring
                        // throws, which the catch below absorbs.
                        String rest = link.substring(index + 11, link.length());
                        packageName = rest.substring(0, rest.indexOf("\""));
                    }
                } else {
                    packageName = "";
                }
            } else {
                packageName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
