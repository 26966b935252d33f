/*
 * Robolectric tests of FacebookBannerAdapter. A load must put a Facebook AdView of a chosen size
 * into the container and send three /lr reports. A click is recorded and reported after a reload.
 * An empty network id and a null container must fail with their codes.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.pelderix.adserver.StubAdServer;

import org.junit.Test;
import java.util.Set;
import java.util.TreeSet;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookBannerAdapterTest extends TestSupport {

    /**
     * Appends each event to one string, so a single equals checks both order and count. Volatile,
     * so the polling test thread sees each append.
     */
    static class Heard implements BannerAdListener {
        volatile String event = "";

        public void onADReady() {
            event += "ready;";
        }

        public void onADClick() {
            event += "click;";
        }

        public void onADFail(String error) {
            event += error + ";";
        }
    }

    @Test
    public void loadAndShowFillsTheContainerReportsAndRecordsClicks() throws Exception {
        FrameLayout container = new FrameLayout(context);
        Heard heard = new Heard();
        FacebookBannerAdapter adapter = new FacebookBannerAdapter(container,
                AdConfigHelper.getShellConfig(context).getAdConfig("interstitial-1"), "fb-b1", heard);
        // For a 320x100 request, the adapter picks the 90-pixel-high banner size.
        adapter.loadAndShow(context, 320, 100);
        waitFor(() -> heard.event.equals("ready;"));

        AdView adView = (AdView) container.getChildAt(0);
        assertEquals(AdSize.BANNER_HEIGHT_90, adView.getAdSize());
        // Each of the three /lr reports becomes t + mapp + pid + width. For example,
        // "12interstitial-1320" is t=1, mapp=2, pid interstitial-1 and the requested width 320.
        // The TreeSet sorts the three strings.
        waitFor(() -> server.count("/lr") == 3);
        Set<String> reports = new TreeSet<>();
        for (StubAdServer.Received r : server.received()) {
            reports.add(r.param("t") + r.json().getString("mapp") + r.json().getString("pid") + r.json().getString("width"));
        }
        assertEquals("[12interstitial-1320, 22interstitial-1320, 40interstitial-1320]", reports.toString());

        adView.performClick();
        assertEquals("ready;click;", heard.event);
        // A second load replaces the old view, so one child remains. The earlier click is posted
        // with at=2 and the adapter's own id fb-b1 as pid.
        adapter.loadAndShow(context, 640, 100);
        waitFor(() -> heard.event.endsWith("click;ready;"));
        assertEquals(1, container.getChildCount());
        StubAdServer.Received click = server.await("/at/click", 3000);
        assertEquals("2", click.json().getString("at"));
        assertEquals("fb-b1", click.json().getString("pid"));
    }

    @Test
    public void networkErrorAndMissingContainerFail() throws Exception {
        Heard heard = new Heard();
        AdConfig config = AdConfigHelper.getShellConfig(context).getAdConfig("banner-640x100");
        // An empty Facebook id fails with 2001 after the load. A null container fails with 2011
        // straight away, with no wait.
        new FacebookBannerAdapter(new FrameLayout(context), config, "", heard).loadAndShow(context, 320, 50);
        waitFor(() -> !heard.event.isEmpty());
        assertEquals("2001;", heard.event);

        Heard none = new Heard();
        new FacebookBannerAdapter(null, config, "fb-b1", none).loadAndShow(context, 320, 50);
        assertEquals("2011;", none.event);
    }
}
