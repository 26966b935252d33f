/*
 * Turns the result of the request sent by VideoService.requestVideoAd into listener calls. A 200
 * response reports the placement id through onAdFinish. Any other status, or a network failure,
 * logs the response message and calls onADFail with the same fixed code that requestVideoAd uses
 * for its own early failures.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.common.network.NetCallback;
import com.aiming.mdt.sdk.common.network.NetworkInfo;

class VideoNetCallback implements NetCallback {
    final VideoService outer;

    final VideoAdListener listener;
    final String placementId;

    VideoNetCallback(VideoService videoService, VideoAdListener videoAdListener, String placementId) {
        this.outer=videoService;
        this.listener = videoAdListener;
        this.placementId = placementId;
    }

    @Override
    public void onResp(NetworkInfo networkInfo) {
        // Only the status code decides the outcome; the response body is never read.
        if (networkInfo.getResponseCode() != 200) {
            Logger.e(networkInfo.getRespMsg());
            if (listener != null) {
                listener.onADFail("2016");
            }
        } else if (listener != null) {
            listener.onAdFinish(placementId);
        }
    }

    @Override
    public void onFail(NetworkInfo networkInfo, Exception exc) {
        Logger.e(networkInfo.getRespMsg());
        if (listener != null) {
            listener.onADFail("2016");
        }
    }
}
