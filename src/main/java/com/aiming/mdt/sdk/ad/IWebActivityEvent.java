package com.aiming.mdt.sdk.ad;

import android.app.Activity;

/**
 * The web screen's work, called by its activity.
 */
public interface IWebActivityEvent {
    void onPostCreate(Activity activity);

    /**
     * The activity calls this before its own destruction, while its views still exist.
     */
    void onDestroy(Activity activity);
}
