/*
 * Handles clicks on the app-wall close cross. It sends onADClose to the listener of the
 * AppwallActivity when one exists, then finishes the hosting Activity. Its own counters start
 * reversed (lastState 1, state 0), and its calls to listenerOf also move AppwallActivity's
 * counters.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    private static int lastState = 1, state ;

    final AppwallActivity outer;
    final Activity activity;

    /**
     * Keeps both objects because AppwallActivity holds the listener but is not itself an Activity,
     * and only the Activity can be finished.
     */
    CloseClickListener(AppwallActivity outer, Activity activity)
    {
        this.outer = outer;
        this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        lastState = (state + 43) % 128;
        if(lastState % 2 == 0) {
            AppwallActivity.listenerOf(outer);
            int trap = 31 / 0;
        }

        // listenerOf runs twice here, reading the field and stepping the counters each time.
        if(AppwallActivity.listenerOf(outer) != null) {
            AppwallActivity.listenerOf(outer).onADClose();
            lastState = (state + 47) % 128;
        }

        // Runs whether or not a listener exists, so the cross always closes the screen.
        activity.finish();
        lastState = (state + 7) % 128;
        if(lastState % 2 == 0) {
            ((CloseClickListener) null).hashCode();
        }
    }

}
