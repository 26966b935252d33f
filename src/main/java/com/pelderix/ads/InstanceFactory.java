/*
 * Goes through the placement's network entries in the order getAdEntries iterates them and builds
 * one interstitial adapter per known key, each sharing the same wrapper. Keys it does not know,
 * and key "8" without an Activity, are logged and skipped. The returned list can therefore be
 * shorter than the entries or empty.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes an interstitial adapter for each network entry of a placement, in the entries' order.
 */
public class InstanceFactory {
    private static final InstanceFactory instance = new InstanceFactory();

    public static InstanceFactory getInstance() {
        return instance;
    }

    public List<AdAdapter> createInstances(Context context, AdConfig config, InterstitialAdWrapper wrapper) {
        List<AdAdapter> list = new ArrayList<>();
        for (Map.Entry<String, AdEntry> entry : config.getAdEntries().entrySet()) {
            String id = entry.getValue().getPlacementId();
            switch (entry.getKey()) {
                case "1":
                    list.add(new AdmobInterstitial(context, config, id, wrapper));
                    break;
                case "2":
                    list.add(new FacebookInterstitial(context, config, id, wrapper));
                    break;
                case "3":
                    UnityInterstitialAd unityAd = new UnityInterstitialAd(config, id, wrapper);
                    // Unity is started once per process, with the app key of type "3"; its start
                    // error reaches this entry.
                    ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
                    // When Unity is already started, the context is not an Activity, or no shell
                    // config exists, the start is skipped but the Unity adapter is still added to
                    // the list.
                    if (context instanceof Activity && !UnityAds.isInitialized() && shellConfig != null) {
                        UnityAds.initialize((Activity) context, shellConfig.getAppKeys().get("3"), new UnityAdsListener(unityAd, context));
                    }
                    list.add(unityAd);
                    break;
                case "7":
                    list.add(new AppLovinInterstitial(config, id, wrapper));
                    break;
                case "8":
                    // MoPub's interstitial needs an Activity.
                    if (context instanceof Activity) {
                        // The cast is reached only after the instanceof check above.
                        list.add(new MoPubInterstitialAd((Activity) context, config, id, wrapper));
                    } else {
                        Logger.e("mopub needs an activity");
                    }
                    break;
                default:
                    // An unknown key adds nothing, and the loop goes on with the next entry.
                    Logger.e("no interstitial adapter for type " + entry.getKey());
            }
        }
        return list;
    }
}
