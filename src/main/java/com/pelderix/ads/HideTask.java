/*
 * A Runnable that wraps a Danmaku.hide call, so the hide can be passed to anything that runs a
 * Runnable.
 */
package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

class HideTask implements Runnable {
    final UnityAdsListener listener;

    HideTask(UnityAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Danmaku.hide();
    }
}
