package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

/**
 * A banner as the app drives it.
 */
public interface IBannerEvent {
    /**
     * Width and height are the banner size the app asks for, for example 320 by 50.
     */
    void loadAndShow(Context context, int width, int height);

    void destroy();
}
