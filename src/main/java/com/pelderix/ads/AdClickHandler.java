package com.pelderix.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aiming.mdt.sdk.ad.WebActivity;
import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Click handling for the SDK's own ads: the click and impression events go to the tracking host;
 * a web click opens the SDK's web screen, any other click opens its url.
 */
public class AdClickHandler {

    /**
     * A click on an interstitial or video page.
     */
    public static void handleClick(Context context, String placementId, String adUrl, boolean isWebView, int scene, String packageName) {
        // The click is reported before the url check, so an empty url still counts as a click.
        TrackingRequests.sendAtReport(context, body("sc", scene), "/at/click", packageName, "0", placementId);
        if (TextUtils.isEmpty(adUrl)) {
            Logger.e("empty click url");
            return;
        }
        if (isWebView) {
            Intent intent = new Intent(context, WebActivity.class);
            // NEW_TASK lets a context that is not an activity start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "0");
            intent.putExtra("adurl", adUrl);
            intent.putExtra("placementId", placementId);
            context.startActivity(intent);
        } else {
            IntentLauncher.launch(context, adUrl);
        }
    }

    /**
     * A click on a banner: the campaign's click trackers are called, then its click url opens.
     */
    public static void handleClick(Context context, String placementId, String adId, String clickUrl, List<String> clickTrackers, String packageName) {
        // Reported first, then trackers, then the url opens; trackers run on the network thread
        // with no callback, so their results go unseen.
        TrackingRequests.sendAtReport(context, body("ad_id", adId), "/at/click", packageName, "0", placementId);
        // clickTrackers must not be null; an empty list sends none.
        for (String tracker : clickTrackers) {
            NetworkExecutor.getInstance().doNetRequest(context, NetworkInfo.buildGetInfo(tracker, null, null), null);
        }
        // An empty click url still reports and calls the trackers but opens nothing.
        if (!TextUtils.isEmpty(clickUrl)) {
            IntentLauncher.launch(context, clickUrl);
        }
    }

    /**
     * The impression of a campaign.
     */
    public static void sendAdEvent(Context context, String placementId, AdInfo info) {
        TrackingRequests.sendAtReport(context, body("cid", info.getId()), "/at/impr", info.getPackageName(), "0", placementId);
    }

    /**
     * Whether the placement's settings let clicks of this network type be reported.
     */
    public static boolean isAllowed(AdConfig config, int networkType) {
        // A null config allows no clicks.
        return config != null && config.isClickAllowed(networkType);
    }

    /**
     * One-field body; on a JSON error an empty object is returned instead of failing.
     */
    static JSONObject body(String name, Object value) {
        JSONObject body = new JSONObject();
        try {
            body.put(name, value);
        } catch (JSONException e) {
            Logger.e("event body error", e);
        }
        return body;
    }
}
