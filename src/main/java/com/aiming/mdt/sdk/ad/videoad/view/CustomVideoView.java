package com.aiming.mdt.sdk.ad.videoad.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video screen's player: a VideoView that fills the size its layout gives it.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the layout offers instead of the video's aspect, so the video may
        // stretch.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
