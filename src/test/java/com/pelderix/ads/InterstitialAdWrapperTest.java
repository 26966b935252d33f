/*
 * Robolectric tests of InterstitialAdWrapper's waterfall. Load goes on from network to network,
 * sending an /lr report for each, until one is ready. show plays the ready one and sends show and
 * click reports. The placement fails only once every network has failed. Unity can be the starting
 * slot, or be skipped when it cannot start. The Heard, placement and sent helpers are shared with
 * InterstitialAdaptersTest.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.adserver.StubAdServer;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdWrapperTest extends TestSupport {

    /**
     * An InterstitialAdListener that keeps what it hears, in order.
     */
    static class Heard implements InterstitialAdListener {
        final List<String> events = new ArrayList<>();

        public void onADReady() {
            events.add("ready");
        }

        public void onADClick() {
            events.add("click");
        }

        public void onADClose() {
            events.add("close");
        }

        public void onADFail(String error) {
            events.add("fail " + error);
        }
    }

    /**
     * A placement of the settings' interstitial id with the given network entries ("type:id").
     */
    static AdConfig placement(String clicks, String... entries) throws Exception {
        // Builds the networks JSON by hand. Splitting with limit -1 keeps an empty id after the
        // colon, so "1:" becomes type "1" with id "".
        StringBuilder networks = new StringBuilder();
        for (String entry : entries) {
            String[] parts = entry.split(":", -1);
            networks.append(networks.length() == 0 ? "" : ",")
                    .append("{\"type\":\"").append(parts[0]).append("\",\"id\":\"").append(parts[1]).append("\"}");
        }
        // clicks is pasted in as it is: "2,7" becomes [2,7], and "" becomes an empty array.
        return new AdConfig(new JSONObject("{\"id\":\"interstitial-1\",\"clicks\":[" + clicks + "],\"networks\":[" + networks + "]}"));
    }

    /**
     * The values of one field of the JSON bodies the server got on a path (with "/" and the t
     * parameter where there is one), once it got count of them.
     */
    static Set<String> sent(StubAdServer server, String path, String field, int count) throws Exception {
        // Waits for at least count requests on the path, then reads every request received so far.
        // The TreeSet removes duplicates and sorts the values: mapp "0" with t=3 becomes "0/3",
        // and a request without t gives just the field value.
        waitFor(() -> server.count(path) >= count);
        Set<String> values = new TreeSet<>();
        for (StubAdServer.Received r : server.received()) {
            if (r.path.equals(path)) {
                values.add(r.json().optString(field) + (r.param("t") == null ? "" : "/" + r.param("t")));
            }
        }
        return values;
    }

    @Test
    public void loadHandsOnToTheNextNetworkAndShowsTheReadyOne() throws Exception {
        // The saved interstitial-1 placement gives four distinct /lr values before the ready
        // network is found. The listener hears ready once.
        AdConfig config = AdConfigHelper.getShellConfig(context).getPlacements().get("interstitial-1");
        Heard heard = new Heard();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(context, config, heard);
        wrapper.load(context);
        waitFor(() -> !heard.events.isEmpty());

        assertEquals(Arrays.asList("ready"), heard.events);
        assertTrue(wrapper.isReady());
        assertEquals(new TreeSet<>(Arrays.asList("0/3", "1/1", "2/1", "0/4")), sent(server, "/lr", "mapp", 4));

        // Show produces click then close. After that the wrapper is no longer ready. The show
        // report carries at 2, the settings' placement id and event_type 5. The click report
        // carries the network's own id fb-p1 and sc 2.
        wrapper.show(context);
        waitFor(() -> heard.events.contains("close"));
        assertEquals(Arrays.asList("ready", "click", "close"), heard.events);
        assertFalse(wrapper.isReady());
        JSONObject show = server.await("/at/show", 3000).json();
        assertEquals("2", show.getString("at"));
        assertEquals("interstitial-1", show.getString("pid"));
        assertEquals(5, show.getInt("event_type"));
        JSONObject click = server.await("/at/click", 3000).json();
        assertEquals("fb-p1", click.getString("pid"));
        assertEquals(2, click.getInt("sc"));
        wrapper.destroy();
    }

    @Test
    public void allNetworksFailingFailThePlacement() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        // Types 1, 2, 7 and 8 have empty ids and type 5 has id x. Each fails, the listener hears
        // 2001 once, and a show on the unready wrapper adds no event.
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity,
                placement("", "1:", "2:", "5:x", "7:", "8:"), heard);
        wrapper.load(activity);
        waitFor(() -> !heard.events.isEmpty());

        assertEquals(Arrays.asList("fail 2001"), heard.events);
        assertEquals(new TreeSet<>(Arrays.asList("0/3", "1/1", "2/1", "7/1", "8/1")), sent(server, "/lr", "mapp", 5));
        assertFalse(wrapper.isReady());
        wrapper.show(activity);
        assertEquals(Arrays.asList("fail 2001"), heard.events);
    }

    @Test
    public void unityStartsFromTheWaterfallOrHandsOnWhenItCannot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets Unity's SDK state so this load starts Unity itself.
        UnityAds.reset();
        Heard heard = new Heard();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity, placement("", "1:", "3:unity-i1"), heard);
        wrapper.load(activity);
        waitFor(() -> !heard.events.isEmpty());
        assertEquals(Arrays.asList("ready"), heard.events);
        // pendingSlot is the adapter the wrapper would show. Here it is Unity's, type 3, even
        // though type 1 comes before it.
        assertEquals("3", wrapper.pendingSlot.getAdType());

        // Without Unity's app key its start fails, and the placement goes on to MoPub.
        UnityAds.reset();
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()).replace("unity-game", ""));
        Heard next = new Heard();
        wrapper = new InterstitialAdWrapper(activity, placement("", "1:", "3:unity-i1", "8:mopub-1"), next);
        wrapper.load(activity);
        waitFor(() -> !next.events.isEmpty());
        assertEquals(Arrays.asList("ready"), next.events);
        // Unity could not start, so MoPub, type 8, becomes the pending slot.
        assertEquals("8", wrapper.pendingSlot.getAdType());
    }
}
