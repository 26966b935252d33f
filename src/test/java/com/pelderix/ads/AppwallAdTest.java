/*
 * Robolectric tests of AppwallAd and AppwallActivity. They load a wall through an AdHost, open it,
 * check the WebView page and the close paths, and check the error codes. Both the host's callbacks
 * and the listener's callbacks write into one list of strings, so the order of events can be
 * checked.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aiming.mdt.sdk.ad.appwallad.AppwallActivity;
import com.aiming.mdt.sdk.ad.appwallad.AppwallAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppwallAdTest extends TestSupport {
    /**
     * Copy-on-write, so appends from callback threads don't clash with waitFor reading the list on
     * the test thread.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * getListener builds a new listener on every call, but all of them write to the same list.
     * Host failures are stored as the bare code, and listener failures as "fail " plus the code.
     */
    final AdHost host = new AdHost() {
        public AppwallAdListener getListener() {
            return new AppwallAdListener() {
                public void onADClose() { heard.add("close"); }
                public void onADFail(String error) { heard.add("fail " + error); }
            };
        }
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailed(BaseAd ad, String error) { heard.add(error); }
    };

    /**
     * Returns at the first event of any kind. The caller reads heard to see whether the load
     * succeeded.
     */
    private AppwallAd loaded(AdConfig config) throws Exception {
        AppwallAd ad = new AppwallAd(config, host);
        ad.loadAd(context);
        waitFor(() -> !heard.isEmpty());
        return ad;
    }

    private Activity start(Intent intent) {
        return Robolectric.buildActivity(AppwallActivity.class, intent).setup().get();
    }

    /**
     * The activity's root view. Its child 0 is the WebView, and clicking its child 1 finishes the
     * activity.
     */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loadsOpensAndCloses() throws Exception {
        AppwallAd ad = loaded(AdConfigHelper.getShellConfig(context).getAdConfig("appwall-1"));
        assertEquals("[loaded]", heard.toString());
        assertTrue(ad.isLoaded());

        // Opening posts an /at/impr report and starts AppwallActivity with sc=4 and ad_mark=0. The
        // getIntExtra defaults differ from those values, so a missing extra fails the test.
        ad.openAppwall(context);
        assertEquals("appwall-1", server.await("/at/impr", 3000).json().getString("pid"));
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(AppwallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("sc", 0));
        assertEquals(0, intent.getIntExtra("ad_mark", 1));
        Activity activity = start(intent);
        WebView page = (WebView) root(activity).getChildAt(0);
        assertEquals(server.baseUrl() + "/wall/2001", shadowOf(page).getLastLoadedUrl());
        root(activity).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());

        // The same intent again. Back also closes, and each close adds one "close" event.
        activity = start(intent);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, close, close]", heard.toString());

        // After cancel, closing a new activity adds nothing, so the list stays at three events.
        ad.cancel();
        start(intent).onBackPressed();
        assertEquals(3, heard.size());
    }

    @Test
    public void reportsItsErrors() throws Exception {
        AppwallAd ad = new AppwallAd(AdConfigHelper.getShellConfig(context).getAdConfig("appwall-1"), host);
        ad.openAppwall(context);
        // Opening before any load gives 2007, and loading with a null context gives 2008. Both
        // reach the host's onAdFailed.
        ad.loadAd(null);
        assertEquals("[2007, 2008]", heard.toString());
        heard.clear();

        // An intent built by hand, carrying only the placement id, makes the activity finish at
        // once and report 2010 through the listener.
        Intent intent = new Intent(context, AppwallActivity.class).putExtra("placementId", "appwall-1");
        assertTrue(start(intent).isFinishing());
        assertEquals("[fail 2010]", heard.toString());
        heard.clear();

        // nourl-1 loads, but opening it fails with 2010. none-1 fails its load with 2001.
        ad = loaded(new AdConfig(new JSONObject("{id:'nourl-1'}")));
        ad.openAppwall(context);
        assertEquals("[loaded, 2010]", heard.toString());
        heard.clear();

        loaded(new AdConfig(new JSONObject("{id:'none-1'}")));
        assertEquals("[2001]", heard.toString());
    }
}
