package com.aiming.mdt.sdk.ad.videoad.event;

import android.app.Activity;

/**
 * The video screen's work, called by its activity.
 */
public interface IVideoActivityEvent {
    void onPostCreate(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The activity does no default Back handling; closing the screen is up to this method.
     */
    void onBackPressed(Activity activity);
}
