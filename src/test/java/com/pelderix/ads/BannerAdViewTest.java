/*
 * Robolectric tests of BannerAdView against the stub server. A banner must fill its container,
 * send impression and /lr reports, and handle a click with its reports and a view intent. Bad
 * placements must answer with their error codes.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest extends TestSupport {
    final List<String> heard = new CopyOnWriteArrayList<>();

    final BannerAdListener listener = new BannerAdListener() {
        public void onADReady() { heard.add("ready"); }
        public void onADClick() { heard.add("click"); }
        public void onADFail(String error) { heard.add(error); }
    };

    /**
     * Clears heard first, so the assertions see only this load's events. Returns at the first
     * event.
     */
    private void show(RelativeLayout container, AdConfig config) throws Exception {
        heard.clear();
        new BannerAdView(container, config, listener).loadAndShow(context, 320, 50);
        waitFor(() -> !heard.isEmpty());
    }

    @Test
    public void showsTheBannerAndHandlesItsClick() throws Exception {
        RelativeLayout container = new RelativeLayout(context);
        // Container child 0 is an ImageView with a drawable, and child 1 is an AdtAdMarketView.
        // The /lr width is the placement's 640, not the 320 that was asked for.
        show(container, AdConfigHelper.getShellConfig(context).getAdConfig("banner-640x100"));
        assertEquals("[ready]", heard.toString());
        ImageView image = (ImageView) container.getChildAt(0);
        assertNotNull(image.getDrawable());
        assertTrue(container.getChildAt(1) instanceof AdtAdMarketView);
        assertEquals("1001", server.await("/at/impr", 3000).json().getString("cid"));
        JSONObject report = server.await("/lr", 3000).json();
        assertEquals("banner-640x100", report.getString("pid"));
        assertEquals("640", report.getString("width"));

        // A click is heard and posted to /at/click with ad_id a1001. It hits /track/click/1001 and
        // starts a view intent on the /wall/1001 URL.
        image.performClick();
        assertEquals("[ready, click]", heard.toString());
        assertEquals("a1001", server.await("/at/click", 3000).json().getString("ad_id"));
        assertNotNull(server.await("/track/click/1001", 3000));
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/wall/1001", intent.getDataString());
    }

    @Test
    public void reportsItsErrors() throws Exception {
        RelativeLayout container = new RelativeLayout(context);
        // A placement with no campaign gives 2001, nourl-1 gives 2010, and a null container gives
        // 2011.
        show(container, new AdConfig(new JSONObject("{id:'none-1',ad_type:1}")));
        assertEquals("[2001]", heard.toString());
        show(container, new AdConfig(new JSONObject("{id:'nourl-1',ad_type:1}")));
        assertEquals("[2010]", heard.toString());
        show(null, AdConfigHelper.getShellConfig(context).getAdConfig("banner-640x100"));
        assertEquals("[2011]", heard.toString());
        // The appwall placement still reports ready here and leaves exactly one child in the
        // container.
        show(container, AdConfigHelper.getShellConfig(context).getAdConfig("appwall-1"));
        assertEquals("[ready]", heard.toString());
        assertEquals(1, container.getChildCount());
    }
}
