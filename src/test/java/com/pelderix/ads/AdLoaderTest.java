/*
 * Robolectric tests of AdLoader against the stub server that TestSupport provides. loadPlacement
 * must deliver the first campaign and send a /cl request carrying placement and device fields.
 * callLr must post /lr reports. Each kind of failing load must come back with its own message.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.adserver.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest extends TestSupport {

    /**
     * A 640x100 placement. Its width reaches request bodies as the string "640".
     */
    private static AdPlacement placement(String id) {
        AdPlacement placement = new AdPlacement();
        placement.setPlacementId(id);
        placement.setWidth(640);
        placement.setHeight(100);
        return placement;
    }

    @Test
    public void loadPlacementDeliversTheFirstCampaign() throws Exception {
        Loaded loaded = new Loaded();
        AdLoader.getInstance().loadPlacement(context, placement("multi-1"), loaded);
        waitFor(loaded::done);

        assertEquals("5001", loaded.info.getId());
        // Checks both the query parameter and the JSON body. The model field must match what
        // DeviceFields reports for this context.
        StubAdServer.Received request = server.await("/cl", 1000);
        assertEquals("7", request.param("v"));
        assertEquals("multi-1", request.json().getString("pid"));
        assertEquals("640", request.json().getString("width"));
        assertEquals(DeviceFields.getInstance(context).get("model"), request.json().getString("model"));
    }

    @Test
    public void callLrReportsToTheServer() throws Exception {
        // callLr's third argument shows up in the body as mapp, and its fourth as the t query
        // parameter.
        AdLoader.getInstance().callLr(context, placement("banner-640x100"), "8", "4");
        StubAdServer.Received request = server.await("/lr", 3000);

        assertEquals("4", request.param("t"));
        assertEquals("banner-640x100", request.json().getString("pid"));
        assertEquals("8", request.json().getString("mapp"));
    }

    @Test
    public void callLrSendsNoEmptyMapp() throws Exception {
        // An empty mapp is left out of the body altogether, not sent as an empty string.
        AdLoader.getInstance().callLr(context, placement("banner-640x100"), "", "2");

        assertFalse(server.await("/lr", 3000).json().has("mapp"));
    }

    @Test
    public void loadPlacementFailuresGiveTheirMessages() throws Exception {
        // The steps run in order, because each one changes the saved settings that the next load
        // reads: no campaign, then an empty host, then no settings, then no active network.
        assertEquals("empty campaign", load("unknown-9"));

        AdConfigHelper.saveConfig(context, settings(""));
        assertEquals("empty host", load("multi-1"));

        AdConfigHelper.saveConfig(context, null);
        assertEquals("empty init info", load("multi-1"));

        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("network unavailable", load("multi-1"));
        // Over all four failing loads, only one /cl request reaches the server. With no network,
        // callLr sends no /lr at all.
        AdLoader.getInstance().callLr(context, placement("multi-1"), "", "1");
        Thread.sleep(300);
        assertEquals(1, server.count("/cl"));
        assertEquals(0, server.count("/lr"));
    }

    /**
     * Runs a load that must fail. It asserts that no campaign info arrived and returns the error
     * text the callback got.
     */
    private String load(String id) throws Exception {
        Loaded loaded = new Loaded();
        AdLoader.getInstance().loadPlacement(context, placement(id), loaded);
        waitFor(loaded::done);
        assertNull(loaded.info);
        return loaded.error;
    }
}
