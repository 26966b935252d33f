/*
 * Tests VideoService: loading a placement's campaign, preloading campaign assets, resolving a
 * video URL to a cached or downloaded file, confirming a reward and sending video events. Each
 * helper starts one asynchronous call and waits with waitFor until its callback sets a result. It
 * returns that result as a string, so tests compare ids, paths or error texts directly. Cached
 * files live in the cache directory under FileNames.toName of the URL; for preloaded videos the
 * URL has preload appended first.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.adserver.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest extends TestSupport {

    /**
     * Returns the loaded campaign's id, or the error text when the load fails.
     */
    private String load(String placementId) throws Exception {
        AdPlacement placement = new AdPlacement();
        placement.setPlacementId(placementId);
        Loaded loaded = new Loaded();
        VideoService.getInstance().loadPlacement(context, placement, loaded);
        waitFor(loaded::done);
        return loaded.info != null ? loaded.info.getId() : loaded.error;
    }

    /**
     * The file the service uses for a URL, built from the same name derivation.
     */
    private File cached(String url) {
        return new File(context.getCacheDir(), FileNames.toName(url));
    }

    private String check(String url) throws Exception {
        final String[] result = new String[1];
        // Every error becomes the string error, so tests need not match its text.
        VideoService.getInstance().checkVideoUrl(context, url, new VideoService.VideoCacheCallback() {
            public void onVideoReady(String path) { result[0] = path; }
            public void onVideoError(String error) { result[0] = "error"; }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Returns "finish " plus the placement id on success, or the code passed to onADFail.
     */
    private String reward(String placementId, String extId) throws Exception {
        final String[] result = new String[1];
        VideoService.getInstance().requestVideoAd(context, placementId, extId, new VideoAdListener() {
            public void onADReady(String pid) { }
            public void onADClick(String pid) { }
            public void onADClose(String pid) { }
            public void onADFail(String error) { result[0] = error; }
            public void onAdFinish(String pid) { result[0] = "finish " + pid; }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void loadPlacementFetchesTheCampaign() throws Exception {
        assertEquals("3001", load("video-1"));
        StubAdServer.Received request = server.await("/cl", 1000);
        // The campaign request carries v=6 in its query and a body with pid and cids; cids is
        // empty when no campaign video is cached.
        assertEquals("6", request.param("v"));
        assertEquals("video-1", request.json().getString("pid"));
        assertEquals("[]", request.json().getJSONArray("cids").toString());
    }

    @Test
    public void loadPlacementFailures() throws Exception {
        // Only the unknown placement reaches the server, which returns no campaign. The single /cl
        // count at the end shows that a missing host, missing settings and no network each fail
        // before sending.
        assertEquals("empty campaign", load("unknown-1"));
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()).replace("\"sdk\":", "\"x\":"));
        assertEquals("empty host", load("video-1"));
        // With null saved, load reports empty init info.
        AdConfigHelper.saveConfig(context, null);
        assertEquals("empty init info", load("video-1"));
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
        // With no active network, the service reports network unavailable.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("network unavailable", load("video-1"));
        assertEquals(1, server.count("/cl"));
    }

    @Test
    public void doPreloadSavesCampaignAssetsAndVideo() throws Exception {
        String base = server.baseUrl();
        // The video file is read right after doPreload returns, so it has been saved under the
        // preload name by then; the images arrive later, hence the waitFor.
        VideoService.getInstance().doPreload(context);

        assertEquals("video-1", server.await("/cl", 1000).json().getString("pid"));
        assertEquals("placeholder video 3001", new String(Files.readAllBytes(cached(base + "/video/3001.mp4preload").toPath())));
        waitFor(() -> cached(base + "/img/3001-icon.png").exists() && cached(base + "/img/3001.png").exists());
        // the saved campaign is fresh: it comes back without a request
        assertEquals("3001", load("video-1"));
        // The count is still one /cl request after the second load.
        assertEquals(1, server.count("/cl"));
    }

    @Test
    public void doPreloadKeepsAnExpiredCampaignWhenTheFetchFails() throws Exception {
        String video = server.baseUrl() + "/video/3001.mp4";
        ByteArrayOutputStream old = new ByteArrayOutputStream();
        // A saved campaign with expire_time 1 counts as expired; its video URL is the one preload
        // must cache.
        old.write(("{\"campaigns\":[{\"id\":\"3001\",\"expire_time\":1,\"video\":\"" + video + "\"}]}").getBytes("UTF-8"));
        VideoService.getInstance().saveCampaign(context, "video-1", old);
        AdConfigHelper.saveConfig(context, settings("http://127.0.0.1:1"));

        VideoService.getInstance().doPreload(context);
        // The saved campaign's video is cached under its preload name even though the fetch
        // failed.
        assertTrue(cached(video + "preload").exists());

        // expired: fetched again, naming the campaign whose video is cached
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()));
        assertEquals("3001", load("video-1"));
        // cids lists the campaigns whose video is already cached, here 3001.
        assertEquals("[\"3001\"]", server.await("/cl", 1000).json().getJSONArray("cids").toString());
    }

    @Test
    public void checkVideoUrlDownloadsTheVideo() throws Exception {
        String url = server.baseUrl() + "/video/1001.mp4";
        // With nothing cached, the video is downloaded and saved under the name of its plain URL.
        String path = check(url);
        assertEquals(cached(url).getAbsolutePath(), path);
        assertEquals("placeholder video 1001", new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void checkVideoUrlUsesCachedFilesElseFails() throws Exception {
        String url = server.baseUrl() + "/video/2001.mp4";
        assertTrue(cached(url + "preload").createNewFile());
        // A preload copy is returned without a request; once a plain copy also exists, the plain
        // copy is returned instead.
        assertEquals(cached(url + "preload").getAbsolutePath(), check(url));
        assertTrue(cached(url).createNewFile());
        assertEquals(cached(url).getAbsolutePath(), check(url));
        // Neither cached case sent any request.
        assertEquals(0, server.received().size());

        // A URL the server does not serve ends in onVideoError.
        assertEquals("error", check(server.baseUrl() + "/video/9999.mp4"));
    }

    @Test
    public void requestVideoAdConfirmsTheReward() throws Exception {
        // On success the placement's finish is reported, and /vpc receives the app key as k, the
        // placement as p, the extId as content and a positive time t.
        assertEquals("finish video-1", reward("video-1", "user-7"));
        StubAdServer.Received request = server.await("/vpc", 1000);
        assertEquals("app-1", request.param("k"));
        assertEquals("video-1", request.json().getString("p"));
        assertEquals("user-7", request.json().getString("content"));
        assertTrue(request.json().getLong("t") > 0);
    }

    @Test
    public void requestVideoAdFailures() throws Exception {
        // An empty placement, a null extId, a missing sdk host and an unreachable host all fail
        // with 2016; the /vpc count of zero shows the first three fail before sending.
        assertEquals("2016", reward("", "user-7"));
        assertEquals("2016", reward("video-1", null));
        AdConfigHelper.saveConfig(context, settings(server.baseUrl()).replace("\"sdk\":", "\"x\":"));
        assertEquals("2016", reward("video-1", "user-7"));
        assertEquals(0, server.count("/vpc"));
        AdConfigHelper.saveConfig(context, settings("http://127.0.0.1:1"));
        assertEquals("2016", reward("video-1", "user-7"));
    }

    @Test
    public void sendVideoEventReportsToTheTrackingHost() throws Exception {
        // Only one /videotr request arrives, carrying the second URL's query, so the first URL,
        // which has no query, sends nothing; the one sent is a GET with event appended.
        VideoService.getInstance().sendVideoEvent(context, "video_start", "http://ads.example/v");
        VideoService.getInstance().sendVideoEvent(context, "video_start", "http://ads.example/v?cid=3001&ctid=9");
        StubAdServer.Received request = server.await("/videotr", 3000);

        assertEquals("GET", request.method);
        assertEquals("cid=3001&ctid=9&event=video_start", request.query);
        assertEquals(1, server.count("/videotr"));
    }
}
