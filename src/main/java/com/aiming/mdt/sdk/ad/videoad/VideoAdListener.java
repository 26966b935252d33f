package com.aiming.mdt.sdk.ad.videoad;

public interface VideoAdListener {
    void onADReady(String placementId);

    void onADClick(String placementId);

    void onADClose(String placementId);

    /**
     * The only callback without a placement id; a failure carries just its message.
     */
    void onADFail(String error);

    /**
     * The video was watched to its end, or its reward was confirmed.
     */
    void onAdFinish(String placementId);
}
