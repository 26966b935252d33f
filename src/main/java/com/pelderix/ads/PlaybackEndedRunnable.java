/*
 * Hides the danmaku overlay if the owning interstitial enabled it at construction;
 * VideoPlaybackListener posts this to the UI thread when playback ends.
 */
package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

class PlaybackEndedRunnable implements Runnable {
    final VideoPlaybackListener listener;

    PlaybackEndedRunnable(VideoPlaybackListener videoPlaybackListener) {
        this.listener = videoPlaybackListener;
    }

    @Override
    public void run() {
        if (this.listener.owner.danmakuShown) {
            Danmaku.hide();
        }
    }
}
