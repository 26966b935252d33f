/*
 * Passes the video screen's lifecycle to a VideoAdController. The controller runs after the
 * framework's post-create and resume steps, and before its pause and destroy steps.
 */
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.os.Bundle;

import com.aiming.mdt.sdk.ad.videoad.event.IVideoActivityEvent;
import com.pelderix.ads.VideoAdController;

/**
 * Hosts the video screen. Back is the screen's own: it finishes only once the video has ended.
 */
public class VideoActivity extends Activity {
    private final IVideoActivityEvent event = new VideoAdController();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        event.onPostCreate(this);
    }

    @Override
    protected void onPause() {
        event.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        event.onResume(this);
    }

    @Override
    protected void onDestroy() {
        event.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity on its own here, because super.onBackPressed is not
        // called; what happens is left to the controller.
        event.onBackPressed(this);
    }
}
