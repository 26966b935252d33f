/*
 * Posted by UnityAdsListener after a Unity interstitial finishes; run() only calls the static
 * Danmaku.hide().
 */
package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * 在UI线程关闭弹幕
 */
class HideDanmakuTask implements Runnable {
    final UnityAdsListener owner;

    HideDanmakuTask(UnityAdsListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Danmaku.hide();
    }
}
