/*
 * Closes the ad activity when its delayed timeout message arrives, unless the activity is already
 * finishing or, on API 17 and later, already destroyed. WebActivityEvent posts that message with
 * what set to 1 and the activity as obj.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final WebActivityEvent owner;

    TimeoutHandler(WebActivityEvent owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            Logger.e("WebActivityEvent OutTimeMessage");
            if (msg.obj != null) {
                if (msg.obj instanceof Activity) {
                    Activity activity = (Activity) msg.obj;
                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely
                    // on the isFinishing check alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (activity.isDestroyed()) {
                            return;
                        }
                    }
                    if (activity.isFinishing()) return;
                    activity.finish();
                    Logger.e("WebActivityEvent activity finish");
                }
            }
        }
    }
}
