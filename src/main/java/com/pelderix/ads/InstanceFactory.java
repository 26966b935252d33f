package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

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
                    list.add(new UnityInterstitialAd(config, id, wrapper));
                    break;
                case "7":
                    list.add(new AppLovinInterstitial(config, id, wrapper));
                    break;
                case "8":
                    // MoPub's interstitial needs an Activity.
                    if (context instanceof Activity) {
                        list.add(new MoPubInterstitialAd((Activity) context, config, id, wrapper));
                    } else {
                        Logger.e("mopub needs an activity");
                    }
                    break;
                default:
                    Logger.e("no interstitial adapter for type " + entry.getKey());
            }
        }
        return list;
    }
}
