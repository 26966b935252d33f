package com.aiming.mdt.sdk.ad.appwallad;

import android.app.Activity;

/**
 * The app wall screen's work, called by its activity.
 */
public interface IAppwallActivityEvent {
    void onCreate(Activity activity);

    /**
     * Called before the activity's default Back handling, which finishes the screen.
     */
    void onBackPressed(Activity activity);
}
