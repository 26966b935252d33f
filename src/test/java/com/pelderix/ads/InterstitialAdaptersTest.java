/*
 * Robolectric tests of each interstitial network adapter, driven through a single-network
 * InterstitialAdWrapper. Each network must load, show and send reports, with clicks reported only
 * for the types the settings allow. The adapters must answer with their error codes when shown too
 * early, given a null or non-Activity context, or run without stored settings.
 */
package com.pelderix.ads;

import static com.pelderix.ads.InterstitialAdWrapperTest.placement;
import static com.pelderix.ads.InterstitialAdWrapperTest.sent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.InterstitialAdWrapperTest.Heard;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest extends TestSupport {
    private Activity activity;

    /**
     * Each test gets a new Activity, and Unity is reset and started with game id "game" and no
     * listener.
     */
    @Before
    public void startUnity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityAds.reset();
        UnityAds.initialize(activity, "game", null);
    }

    @Test
    public void eachNetworkLoadsShowsAndReports() throws Exception {
        // Unity comes first: its placement is asked for before Unity has finished starting.
        for (String entry : new String[] {"3:unity-p1", "1:a1", "2:f1", "7:z1", "8:m1"}) {
            Heard heard = new Heard();
            // Each placement has one network, and its clicks list allows types 2 and 7.
            InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity, placement("2,7", entry), heard);
            wrapper.load(activity);
            waitFor(() -> !heard.events.isEmpty());
            wrapper.show(activity);
            waitFor(() -> heard.events.contains("close"));
            assertEquals(entry, Arrays.asList("ready", "click", "close"), heard.events);
        }

        // Show reports come from all five types, but /at/ready reports only from types 3 and 7.
        assertEquals(new TreeSet<>(Arrays.asList("1", "2", "3", "7", "8")), sent(server, "/at/show", "at", 5));
        assertEquals(new TreeSet<>(Arrays.asList("3", "7")), sent(server, "/at/ready", "at", 2));
        // every click is heard, but only those of the networks the settings allow are reported
        assertEquals(new TreeSet<>(Arrays.asList("2", "7")), sent(server, "/at/click", "at", 2));
        // Unity's impression names the settings' placement its id belongs to, AppLovin's its own
        assertEquals(new TreeSet<>(Arrays.asList("interstitial-1", "video-1")), sent(server, "/at/impr", "pid", 2));
        // The pkg field of the two impressions differs too: one is empty and the other is video-1.
        assertEquals(new TreeSet<>(Arrays.asList("", "video-1")), sent(server, "/at/impr", "pkg", 2));
    }

    /**
     * The events the listener hears when the call runs on a single-entry placement's adapter
     * while it is the wrapper's pending one.
     */
    private String heard(String entry, Consumer<AdAdapter> call) throws Exception {
        Heard heard = new Heard();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity, placement("", entry), heard);
        wrapper.load(activity);
        // The only slot is cast to AdAdapter so the call reaches the adapter directly, bypassing
        // the wrapper.
        call.accept((AdAdapter) wrapper.slots.get(0));
        return heard.events.toString();
    }

    @Test
    public void adaptersAnswerWithTheirErrorCodes() throws Exception {
        // Runs every task waiting on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        for (String entry : new String[] {"1:a1", "2:f1", "7:z1", "8:m1"}) {
            // Showing right after load starts fails with 2007 for types 1, 2, 7 and 8.
            assertEquals(entry, "[fail 2007]", heard(entry, a -> a.show(activity)));
        }
        // For Unity the wrapper first reports ready. After that, a null context on show or load
        // gives 2008, and show with the application context gives 2001.
        assertEquals("[fail 2008]", heard("7:z1", a -> a.load(null)));
        assertEquals("[ready, fail 2008]", heard("3:unity-p1", a -> a.show(null)));
        assertEquals("[ready, fail 2001]", heard("3:unity-p1", a -> a.show(context)));
        assertEquals("[ready, fail 2008]", heard("3:unity-p1", a -> a.load(null)));

        // With no stored settings, the load alone fails with 2009, and the call does nothing.
        AdConfigHelper.saveConfig(context, null);
        assertEquals("[fail 2009]", heard("7:z1", a -> { }));
    }
}
