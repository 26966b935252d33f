package com.pelderix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens urls outside the SDK's screens: "intent:" urls as the intent they describe, any other as
 * a view of the url (market and other app urls, or the browser).
 */
public class IntentLauncher {

    /**
     * True for urls a WebView cannot show itself: anything that is not http or https.
     */
    public static boolean canLaunch(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://");
    }

    public static void launch(Context context, String url) {
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("launch error: " + url, e);
        }
    }
}
