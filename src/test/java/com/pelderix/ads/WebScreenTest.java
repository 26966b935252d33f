/*
 * Checks the in-app browser that an ad click opens: handleClick runs with a URL on the test
 * server, the intent it starts is replayed into WebActivity under Robolectric, and the test
 * asserts how the WebView loads the page, how it routes each kind of URL, and when the activity
 * closes itself.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.aiming.mdt.sdk.ad.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest extends TestSupport {

    /**
     * Robolectric records the intent that handleClick starts on the application shadow; setup()
     * then creates, starts and resumes the activity so its views exist.
     */
    private Activity open() {
        AdClickHandler.handleClick(context, "interstitial-1", server.baseUrl() + "/wall/4001", true, 3, "com.example.farm");
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * This is the activity's own layout, which holds the WebView at index 0 and a ProgressBar at
     * index 1.
     */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loadsTheUrlBehindASpinnerAndLaunchesMarketUrls() {
        Activity activity = open();
        WebView page = (WebView) root(activity).getChildAt(0);
        assertEquals(server.baseUrl() + "/wall/4001", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(root(activity).getChildAt(1) instanceof ProgressBar);

        // The URL already being shown is not overridden, and the activity stays open.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "/wall/4001"));
        assertFalse(activity.isFinishing());
        String other = server.baseUrl() + "/wall/1001";
        // Any other web URL is taken over and handed to an outside activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other));
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getDataString());
        String market = "market://details?id=com.example.farm";
        // A market link opens with ACTION_VIEW and also finishes the activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, market));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals(market, launched.getDataString());
        assertTrue(activity.isFinishing());
        // The intent: URI is parsed, so the package named in its fragment reaches the launched
        // intent.
        String app = "intent://details?id=com.example.farm#Intent;scheme=market;package=com.example.store;end";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, app));
        assertEquals("com.example.store", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void finishesByItselfAfterEightSeconds() {
        Activity activity = open();
        // 7900 ms of idling stays under eight seconds; 200 ms more reaches 8100 ms, which is past
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
