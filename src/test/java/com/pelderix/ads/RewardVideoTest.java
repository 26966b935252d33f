/*
 * Tests the Vungle and Unity rewarded-video adapters for placement video-1. setUp resets both SDKs
 * and VungleInit's flag, then points the shared RewardVideoCallback at a listener that logs events
 * as text such as "ready vungle-p1". The Vungle tests save settings again and wait for
 * VungleInit.initialized before loading. Each load-and-show sequence is expected to log ready,
 * click and close, and then to send an impression report to /at/impr.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest extends TestSupport {
    /**
     * waitFor can poll this list while callbacks append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private AdConfig video;

    @Before
    public void setUp() {
        UnityAds.reset();
        VunglePub.reset();
        // Without clearing this static flag, a previous test's initialisation would let the later
        // waitFor calls pass at once.
        VungleInit.initialized = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        video = AdConfigHelper.getShellConfig(context).getPlacements().get("video-1");
        RewardVideoCallback.getInstance().setVideoAdListener(new VideoAdListener() {
            public void onADReady(String p) { events.add("ready " + p); }
            public void onADClick(String p) { events.add("click " + p); }
            public void onADClose(String p) { events.add("close " + p); }
            public void onADFail(String e) { events.add("fail " + e); }
            public void onAdFinish(String p) { events.add("finish " + p); }
        });
    }

    private void expect(String event) throws Exception {
        waitFor(() -> events.contains(event));
    }

    /**
     * Waits up to three seconds for the impression report, then checks its at field and its
     * placement id.
     */
    private void assertImpression(String type) throws Exception {
        JSONObject report = server.await("/at/impr", 3000).json();
        assertEquals(type, report.getString("at"));
        assertEquals("video-1", report.getString("pid"));
    }

    @Test
    public void vungleLoadsShowsAndReports() throws Exception {
        // The superclass saved settings before setUp reset the flag, so saving again is what
        // starts the Vungle init that waitFor awaits.
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
        waitFor(() -> VungleInit.initialized);
        VungleAdapter adapter = new VungleAdapter(video, "vungle-p1", false, RewardVideoCallback.getInstance());
        adapter.load(activity);
        expect("ready vungle-p1");
        assertTrue(adapter.isReady("video-1"));

        adapter.show(activity);
        expect("close vungle-p1");
        assertEquals("[ready vungle-p1, click vungle-p1, close vungle-p1]", events.toString());
        // video-1 has danmaku enabled in settings, and it must no longer be showing after close.
        assertFalse(Danmaku.isShowing());
        // The expected at value 4 matches the type listed for vungle-p1 in the settings' networks;
        // Unity's below is 3 for the same reason.
        assertImpression("4");
        adapter.destroy(context);
    }

    @Test
    public void vungleFailsBeforeStartAndWhenUnableToPlay() throws Exception {
        // Loaded before Vungle is initialised and with an empty id, the load fails synchronously
        // with 2015, so no wait precedes the assertion.
        VungleAdapter adapter = new VungleAdapter(video, "", false, RewardVideoCallback.getInstance());
        adapter.load(activity);
        assertEquals("[fail 2015]", events.toString());

        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
        waitFor(() -> VungleInit.initialized);
        // Once Vungle is initialised, the same empty id fails later with 2001.
        adapter.load(activity);
        expect("fail 2001");
        adapter.destroy(context);
    }

    @Test
    public void twoVungleAdaptersEachHearTheirOwnPlacement() throws Exception {
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
        waitFor(() -> VungleInit.initialized);
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        // Each adapter gets its own recorder, so the test can check that events for one placement
        // do not reach the other.
        VungleAdapter one = new VungleAdapter(video, "vungle-p1", false, recorder(first));
        VungleAdapter two = new VungleAdapter(video, "vungle-p2", false, recorder(second));
        one.load(activity);
        two.load(activity);
        waitFor(() -> !first.isEmpty() && !second.isEmpty());

        // one is destroyed before two is shown, and first must then hold only its ready event.
        one.destroy(context);
        two.show(activity);
        waitFor(() -> second.contains("close vungle-p2"));
        assertEquals("[ready vungle-p1]", first.toString());
        assertEquals("[ready vungle-p2, click vungle-p2, close vungle-p2]", second.toString());
        two.destroy(context);
    }

    private static RewardVideoCallback recorder(List<String> heard) {
        // Overrides only loaded, clicked and closed; the other callbacks keep
        // RewardVideoCallback's behaviour.
        return new RewardVideoCallback() {
            public void onAdLoaded(Activity a, RewardVideoAdapter adapter, String p) { heard.add("ready " + p); }
            public void onAdClicked(Activity a, RewardVideoAdapter adapter, String p) { heard.add("click " + p); }
            public void onAdClosed(Activity a, String p) { heard.add("close " + p); }
        };
    }

    @Test
    public void unityLoadsShowsAndReports() throws Exception {
        // Unlike the Vungle tests, no init wait comes before load here.
        UnityAdsAdapter adapter = new UnityAdsAdapter(video, "unity-p1", RewardVideoCallback.getInstance());
        adapter.load(activity);
        expect("ready unity-p1");
        assertTrue(adapter.isReady("video-1"));

        adapter.show(activity);
        expect("close unity-p1");
        assertEquals("[ready unity-p1, click unity-p1, close unity-p1]", events.toString());
        assertFalse(Danmaku.isShowing());
        assertImpression("3");
    }

    @Test
    public void unityWithoutAppKeyFails() throws Exception {
        // Removing the unity-game text from the app_keys makes load fail with 2001.
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()).replace("unity-game", ""));
        new UnityAdsAdapter(video, "unity-p1", RewardVideoCallback.getInstance()).load(activity);
        expect("fail 2001");
    }
}
