/*
 * Tests VideoActivity, which plays a cached video and then shows an end page in a WebView. open
 * builds the activity with duration and skip extras and a listener that records only click and
 * finish events. find returns the first child of the root of a given type. seconds moves the main
 * looper forward one simulated second at a time, which drives the countdown and the skip ring. The
 * tests cover back presses, /videotr tracking events, pausing and resuming the countdown, the skip
 * ring and the sdk JavaScript bridge.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.videoad.VideoActivity;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.ad.videoad.view.CustomVideoView;
import com.aiming.mdt.sdk.ad.videoad.view.ProgerssView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends TestSupport {
    private final List<String> heard = new ArrayList<>();
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    /**
     * A nonzero duration shows a countdown after prepare, and a nonzero skip shows the skip ring
     * instead; with both zero only the video and the end page appear.
     */
    private void open(int duration, int skip) {
        RewardVideoCallback.getInstance().setVideoAdListener(new VideoAdListener() {
            public void onADReady(String pid) { }
            public void onADClick(String pid) { heard.add("click " + pid); }
            public void onADClose(String pid) { }
            public void onADFail(String error) { }
            public void onAdFinish(String pid) { heard.add("finish " + pid); }
        });
        Intent intent = new Intent(context, VideoActivity.class).putExtra("type", "0")
                .putExtra("adUrl", server.baseUrl() + "/wall/3001?cid=3001").putExtra("videoFilePath", "/cache/v.mp4")
                .putExtra("placementId", "video-1").putExtra("campaign_id", "3001").putExtra("creative_id", "9")
                .putExtra("video_duration", duration).putExtra("video_skip", skip).putExtra("ori_data", "{}");
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<T> type) {
        // Searches only the direct children of the activity's root layout and returns the first
        // match, or null.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return (T) root.getChildAt(i);
            }
        }
        return null;
    }

    private void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // Each step moves the main looper clock forward one second and runs every task due
            // within it.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void videoPlaysThenTheEndPageShows() throws Exception {
        open(0, 0);
        ShadowVideoView video = shadowOf(find(CustomVideoView.class));
        WebView web = find(WebView.class);
        assertEquals("/cache/v.mp4", video.getVideoPath());
        // The end page URL carries the placement, campaign and creative ids from the extras.
        assertEquals(server.baseUrl() + "/vl?v=2&plat=1&sdkv=4.5.1&mv=127&pid=video-1&cid=3001&ctid=9",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("cid=3001&event=video_start", server.await("/videotr", 3000).query);
        // Back is ignored while the video is playing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Simulates the video ending: the end page replaces the video, finish is reported once and
        // a second /videotr event is sent.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, find(CustomVideoView.class).getVisibility());
        assertEquals("[finish video-1]", heard.toString());
        // The finish tracking request can arrive after the callback, so the test waits until the
        // server has seen two /videotr requests.
        waitFor(() -> server.count("/videotr") == 2);
        assertEquals("cid=3001&event=video_finish", server.received().get(1).query);
        // On the end page, back now closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownEndsTheVideo() throws Exception {
        open(2, 0);
        ShadowVideoView video = shadowOf(find(CustomVideoView.class));
        // The 30-second video is longer than the 2-second countdown, so the countdown ends
        // playback rather than completion.
        video.setDuration(30000);
        video.getOnPreparedListener().onPrepared(null);
        TextView countdown = find(TextView.class);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, find(ProgerssView.class).getVisibility());
        assertEquals("2", countdown.getText().toString());

        // Three simulated seconds pass the 2-second countdown, so finish is reported and the video
        // is stopped.
        seconds(3);
        assertEquals("[finish video-1]", heard.toString());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void countdownHoldsWhilePausedAndRunsOnceAfterResume() {
        open(5, 0);
        ShadowVideoView video = shadowOf(find(CustomVideoView.class));
        video.setDuration(30000);
        video.getOnPreparedListener().onPrepared(null);
        TextView countdown = find(TextView.class);
        // While paused for ten simulated seconds, the countdown stays at 5 and nothing finishes.
        controller.pause();
        seconds(10);
        assertEquals("5", countdown.getText().toString());
        assertEquals("[]", heard.toString());

        // resuming the video view prepares it again, and may do so twice
        controller.resume();
        video.getOnPreparedListener().onPrepared(null);
        video.getOnPreparedListener().onPrepared(null);
        seconds(1);
        assertEquals("2", countdown.getText().toString());
    }

    @Test
    public void skipRingAndTheJsBridge() throws Exception {
        open(0, 1);
        ProgerssView ring = find(ProgerssView.class);
        assertEquals(View.VISIBLE, ring.getVisibility());
        shadowOf(find(CustomVideoView.class)).getOnPreparedListener().onPrepared(null);
        // A click before the ring has run down does nothing.
        ring.performClick();
        assertEquals("[]", heard.toString());
        // After five simulated seconds the ring's progress is 0, and a click then finishes the
        // video.
        seconds(5);
        assertEquals(0, ring.getProgress());
        ring.performClick();
        assertEquals("[finish video-1]", heard.toString());

        // The bridge is the object exposed to the end page under the name sdk.
        VideoAdController sdk = (VideoAdController) shadowOf(find(WebView.class)).getJavascriptInterface("sdk");
        assertEquals("video-1", sdk.getPlacementId());
        assertEquals("{}", sdk.getCampaign());
        // getDid must return the gaid field from DeviceFields.
        assertEquals(DeviceFields.getInstance(context).get("gaid"), sdk.getDid());
        assertEquals("video-1", new JSONObject(sdk.getDinfo()).getString("placement_id"));
        // click logs "click video-1" as the second event, starts an activity whose data is the
        // adUrl extra, and posts a click report naming video-1.
        sdk.click();
        assertEquals("click video-1", heard.get(1));
        assertEquals(server.baseUrl() + "/wall/3001?cid=3001", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("video-1", server.await("/at/click", 3000).json().getString("pid"));
        // close finishes the activity.
        sdk.close();
        assertTrue(activity.isFinishing());
    }
}
