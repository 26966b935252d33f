package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The app's place for a native ad's media; the binding puts the network's media view in it.
 */
public class MediaView extends RelativeLayout {

    /**
     * Starts empty; its content is the network's media view.
     */
    public MediaView(Context context) {
        super(context);
    }
}
