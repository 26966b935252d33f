/*
 * Runs the SDK end to end under Robolectric against a local StubAdServer and prints what happens.
 * Settings JSON naming the server as both hosts is saved first, because the campaign load and the
 * later getShellConfig lookup read the placement from it. The campaign load is awaited with a
 * latch, and the banner is awaited by idling the main looper until its listener reports. The
 * requests the server logged are printed at the end.
 */
package com.pelderix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.adserver.StubAdServer;
import com.pelderix.ads.AdConfig;
import com.pelderix.ads.AdInfo;
import com.pelderix.ads.AdLoadHandler;
import com.pelderix.ads.AdLoader;
import com.pelderix.ads.AdPlacement;
import com.pelderix.ads.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A host app, run under Robolectric (the Android host here): it starts the stand-in ad server,
 * hands the SDK its settings, loads a campaign and shows the SDK's own banner in its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    @Test
    public void run() throws Exception {
        StubAdServer server = new StubAdServer().start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);

        // Both the "sdk" and "tk" hosts are the server's base url, so requests sent to either host
        // reach it; the one placement is "banner-640x100" with ad_type 1.
        String settings = "{\"hosts\":{\"sdk\":\"" + server.baseUrl() + "\",\"tk\":\"" + server.baseUrl() + "\"},"
                + "\"app_key\":\"example-app\",\"placements\":[{\"id\":\"banner-640x100\",\"ad_type\":1}]}";
        AdConfigHelper.saveConfig(activity, settings);

        // The latch has a count of 1 and both callbacks count it down, so the await ends on
        // success or failure; after 10 seconds it ends anyway, and its result is not checked.
        final CountDownLatch loaded = new CountDownLatch(1);
        AdPlacement placement = new AdPlacement();
        placement.setPlacementId("banner-640x100");
        AdLoader.getInstance().loadPlacement(activity, placement, new AdLoadHandler.LoadListener() {
            @Override
            public void onAdLoaded(AdInfo info) {
                System.out.println("campaign loaded: " + info);
                loaded.countDown();
            }

            @Override
            public void onLoadFailed(String error) {
                System.out.println("campaign failed: " + error);
                loaded.countDown();
            }
        });
        loaded.await(10, TimeUnit.SECONDS);

        // This is a one-element array because the anonymous listener can only capture effectively
        // final locals but still needs to set a flag the loop below reads.
        final boolean[] done = new boolean[1];
        AdConfig config = AdConfigHelper.getShellConfig(activity).getAdConfig("banner-640x100");
        new BannerAdView(layout, config, new BannerAdListener() {
            @Override
            public void onADReady() {
                System.out.println("banner ready: " + layout.getChildCount() + " views in the layout");
                done[0] = true;
            }

            @Override
            public void onADClick() {
                System.out.println("banner clicked");
            }

            @Override
            public void onADFail(String error) {
                System.out.println("banner failed: " + error);
                done[0] = true;
            }
        }).loadAndShow(activity, 320, 50);
        long end = System.currentTimeMillis() + 10000;
        // Tasks posted to the main looper, such as those from AdtAds.runOnUiThread on a background
        // thread, run here only when the loop idles it, so it polls every 20 ms for up to 10 s.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This gives requests still running on background threads time to reach the server before
        // its log is read.
        Thread.sleep(500);
        for (StubAdServer.Received request : server.received()) {
            System.out.println("server received: " + request);
        }
        server.stop();
    }
}
