/*
 * Drives the interstitial screen with an intent whose extras name placement interstitial-1,
 * campaign 4001 and creative c4001, and records each listener callback in heard. The first test
 * checks the URL loaded into the page and that, with ad_mark 1, a market view sits beside it. It
 * then checks that the JavaScript interface named sdk opens the web activity, reports a click and
 * closes the screen. The second test checks that the page's request interceptor serves files
 * written to the cache directory and that back closes the screen.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.WebActivity;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialActivity;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InterstitialScreenTest extends TestSupport {
    /**
     * CopyOnWriteArrayList lets callbacks append while assertions compare its toString, such as
     * "[click, close]".
     */
    final List<String> heard = new CopyOnWriteArrayList<>();

    private ViewGroup open(int adMark) {
        // Registered under the same placement id that the intent extras carry; the screen's events
        // reach this listener through that id.
        InterstitialListeners.getInstance().putListener("interstitial-1", new InterstitialAdListener() {
            public void onADReady() { heard.add("ready"); }
            public void onADClick() { heard.add("click"); }
            public void onADFail(String error) { heard.add(error); }
            public void onADClose() { heard.add("close"); }
        });
        Intent intent = new Intent(context, InterstitialActivity.class).putExtra("placementId", "interstitial-1")
                .putExtra("campaign_id", "4001").putExtra("creative_id", "c4001").putExtra("ad_mark", adMark)
                .putExtra("adUrl", server.baseUrl() + "/wall/4001").putExtra("iswebview", true).putExtra("sc", 3);
        Activity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        // The screen's root is the first child of the content frame; the page is its child 0 and,
        // with ad_mark 1, the market view is child 1.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Activity activity(ViewGroup root) {
        return (Activity) root.getContext();
    }

    @Test
    public void showsThePageAndHearsClickAndClose() throws Exception {
        ViewGroup root = open(1);
        WebView page = (WebView) root.getChildAt(0);
        // Only scheme, authority and path are compared with /iv; the query is then checked one
        // parameter at a time, so its order does not matter.
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals(server.baseUrl() + "/iv", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        assertEquals("interstitial-1", url.getQueryParameter("pid"));
        assertEquals("4001", url.getQueryParameter("cid"));
        assertEquals("c4001", url.getQueryParameter("ctid"));
        assertTrue(root.getChildAt(1) instanceof AdtAdMarketView);

        // click and close are called directly on the object exposed to page script under the name
        // sdk, as the page itself would call them.
        InterstitialAdActivity sdk = (InterstitialAdActivity) shadowOf(page).getJavascriptInterface("sdk");
        sdk.click();
        Intent web = shadowOf(activity(root)).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/wall/4001", web.getStringExtra("adurl"));
        // The sc extra of 3 passed in open must reach the body of the click report.
        assertEquals(3, server.await("/at/click", 3000).json().getInt("sc"));

        sdk.close();
        assertEquals("[click, close]", heard.toString());
        assertTrue(activity(root).isFinishing());
    }

    @Test
    public void servesCachedFilesAndClosesOnBack() throws Exception {
        ViewGroup root = open(0);
        // With ad_mark 0 no market view is added, so the page is the only child.
        assertEquals(1, root.getChildCount());
        WebView page = (WebView) root.getChildAt(0);
        String img = server.baseUrl() + "/img/4001.png";
        String video = server.baseUrl() + "/video/4001.mp4";
        write(FileNames.toName(img), "image");
        // The video is looked up under the name made from its URL with preload appended, while the
        // image uses the name of its plain URL.
        write(FileNames.toName(video + "preload"), "video");
        assertEquals("image", read(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, img)));
        assertEquals("video", read(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, video)));
        // A URL with no cached file yields null, leaving the WebView to fetch it itself.
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, server.baseUrl() + "/iv"));

        activity(root).onBackPressed();
        assertEquals("[close]", heard.toString());
        assertTrue(activity(root).isFinishing());
    }

    private void write(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            out.write(text.getBytes());
        }
    }

    private static String read(WebResourceResponse response) throws Exception {
        // The bytes are decoded with the platform charset, matching how write encoded them.
        return new String(response.getData().readAllBytes());
    }
}
