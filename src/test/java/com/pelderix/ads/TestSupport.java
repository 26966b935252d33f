/*
 * Shared setup for the tests in this package: subclasses inherit server and context, and settings
 * builds the JSON that tests change with string replace to drop hosts or keys. JUnit runs
 * superclass @Before methods first, so a subclass setUp sees the server already running and its
 * settings already saved.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.adserver.StubAdServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in ad server for each test and hands the SDK settings that point at it.
 */
public abstract class TestSupport {
    /**
     * A new server for each test; subclasses build URLs from server.baseUrl().
     */
    protected StubAdServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new StubAdServer().start();
        context = RuntimeEnvironment.getApplication();
        // Saved before any test body runs, so each test starts with settings aimed at this server.
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String settings(String host) {
        return "{\"hosts\":{\"sdk\":\"" + host + "\",\"tk\":\"" + host + "\"},\"vpn\":true,\"app_key\":\"app-1\","
                + "\"app_keys\":{\"3\":\"unity-game\",\"4\":\"vungle-app\",\"7\":\"applovin-key\"},\"placements\":["
                + "{\"id\":\"banner-640x100\",\"ad_type\":1},"
                + "{\"id\":\"appwall-1\",\"ad_type\":0,\"ad_mark\":0},"
                + "{\"id\":\"video-1\",\"ad_type\":2,\"cids\":1,\"danmaku\":true,"
                + "\"networks\":[{\"type\":\"4\",\"id\":\"vungle-p1\"},{\"type\":\"3\",\"id\":\"unity-p1\"}]},"
                + "{\"id\":\"interstitial-1\",\"ad_type\":3,\"clicks\":[2,3],"
                + "\"networks\":[{\"type\":\"1\",\"id\":\"\"},{\"type\":\"2\",\"id\":\"fb-p1\"}]}]}";
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // The assertion fails the test once five seconds pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs tasks posted to the main thread, so callbacks delivered through the main
            // looper can fire between checks; the sleep gives other threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A LoadListener that keeps what it hears.
     */
    static class Loaded implements AdLoadHandler.LoadListener {
        /**
         * volatile, so waitFor sees values set from another thread.
         */
        volatile AdInfo info;
        volatile String error;

        @Override
        public void onAdLoaded(AdInfo info) {
            this.info = info;
        }

        @Override
        public void onLoadFailed(String error) {
            this.error = error;
        }

        boolean done() {
            // True once either callback has fired; used as the waitFor condition.
            return info != null || error != null;
        }
    }
}
