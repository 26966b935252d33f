/*
 * Exercises the Facebook and MoPub native adapters with the config for placement interstitial-1.
 * Each test calls loadAd and polls until the Heard callback records an event. It then checks the
 * AdInfo fields, binds a Button through createNativeView and clicks it. The failure test expects
 * error codes for an empty ad id and for a main image URL the server does not serve.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.mopub.nativeads.MoPubNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeAdapterTest extends TestSupport {

    /**
     * Each callback appends text ending in a semicolon, so one string comparison checks both which
     * events came and in what order; volatile lets waitFor see updates made on other threads.
     */
    static class Heard implements AdCallback {
        volatile String event = "";

        public void onLoaded(BaseAdapter adapter) {
            event += "loaded;";
        }

        public void onFailed(BaseAdapter adapter, String error) {
            event += error + ";";
        }

        public void onClicked(BaseAdapter adapter) {
            event += "click;";
        }
    }

    private AdConfig config() {
        return AdConfigHelper.getShellConfig(context).getAdConfig("interstitial-1");
    }

    /**
     * Binds the ad to a single Button inside a fresh layout and returns it, so performClick on the
     * button drives the adapter's click handling.
     */
    private Button bind(BaseAdapter adapter, MediaView media) {
        Button button = new Button(context);
        adapter.createNativeView(context).setCallToActionViews(new RelativeLayout(context), new NativeAd(), media,
                Collections.singletonList(button));
        return button;
    }

    /**
     * The ad text is built from the ad id, so for fb-n1 the expected string is Title fb-n1|Body
     * fb-n1|Install fb-n1|icon:fb-n1.
     */
    private static void assertInfo(AdInfo info, int type, String id) {
        assertEquals(type, info.getType());
        assertEquals("Title " + id + "|Body " + id + "|Install " + id + "|icon:" + id,
                info.getTitle() + "|" + info.getDesc() + "|" + info.getCallToActionText() + "|" + info.getIconUrl());
    }

    @Test
    public void facebookNativeLoadsBindsAndClicks() throws Exception {
        Heard heard = new Heard();
        FacebookNativeAdapter adapter = new FacebookNativeAdapter(context, config(), "fb-n1", heard);
        adapter.loadAd();
        waitFor(() -> !heard.event.isEmpty());
        assertEquals("loaded;", heard.event);
        // The Facebook adapter is expected to give type 2; MoPub below gives 3.
        assertInfo(adapter.getAdInfo(), 2, "fb-n1");

        MediaView media = new MediaView(context);
        bind(adapter, media).performClick();
        // Binding puts a Facebook MediaView inside the given MediaView.
        assertTrue(media.getChildAt(0) instanceof com.facebook.ads.MediaView);
        assertEquals("loaded;click;", heard.event);
        // The click is also posted to /at/click with sc 1.
        assertEquals("1", server.await("/at/click", 3000).json().getString("sc"));
    }

    @Test
    public void moPubNativeFetchesTheMainImageBindsAndClicks() throws Exception {
        String url = server.baseUrl() + "/img/1001.png";
        // Set before loadAd so the adapter downloads this image; its bytes are compared below with
        // a direct fetch of the same URL.
        MoPubNative.setMainImageUrl(url);
        Heard heard = new Heard();
        MoPubNativeAdapter adapter = new MoPubNativeAdapter(context, config(), "mp-n1", heard);
        adapter.loadAd();
        waitFor(() -> !heard.event.isEmpty());
        assertEquals("loaded;", heard.event);
        assertInfo(adapter.getAdInfo(), 3, "mp-n1");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), adapter.getImageBytes());
        }

        MediaView media = new MediaView(context);
        bind(adapter, media).performClick();
        assertTrue(media.getChildAt(0) instanceof ImageView);
        assertEquals("loaded;click;", heard.event);
        // After destroy the adapter returns no ad info.
        adapter.destroy();
        assertNull(adapter.getAdInfo());
    }

    @Test
    public void networkAndImageErrorsFail() throws Exception {
        Heard facebook = new Heard();
        // Only the image load is awaited, so the two loads with empty ids must have failed by the
        // time the assertion runs.
        new FacebookNativeAdapter(context, config(), "", facebook).loadAd();
        Heard moPub = new Heard();
        new MoPubNativeAdapter(context, config(), "", moPub).loadAd();
        MoPubNative.setMainImageUrl(server.baseUrl() + "/img/none.png");
        Heard image = new Heard();
        new MoPubNativeAdapter(context, config(), "mp-n2", image).loadAd();
        waitFor(() -> !image.event.isEmpty());
        // Concatenated in order: Facebook, MoPub, then the load whose image is missing.
        assertEquals("2001;2001;2010;", facebook.event + moPub.event + image.event);
    }
}
