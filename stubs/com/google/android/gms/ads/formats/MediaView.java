// Stand-in for the Google Mobile Ads (AdMob) SDK's MediaView: only the members this SDK calls. Not the real SDK.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
