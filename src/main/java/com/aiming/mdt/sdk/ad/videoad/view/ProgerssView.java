/*
 * Draws a translucent black disc, then either a white clockwise arc of `progress` degrees starting
 * at 12 o'clock, or, when progress is 0, a white cross in the middle third.
 */
package com.aiming.mdt.sdk.ad.videoad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The skip ring: a grey disc with a white arc of the progress left (360 full, 0 done); once it is
 * done a cross shows that a tap skips.
 */
public class ProgerssView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgerssView(Context context) {
        super(context);
        paint.setStrokeWidth(DrawCrossMarkView.dp2px(context, 2));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Negative values are clamped to 0, which shows the cross. There is no upper cap, and a
        // sweep of 360 or more draws the full circle. invalidate schedules the redraw.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The oval is inset by the stroke width on every side so the stroke is not cut off at the
        // view's edges.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawOval(bounds, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (progress > 0) {
            // -90 starts the arc at the top and a positive sweep runs clockwise, so progress 90
            // draws a quarter from 12 to 3 o'clock.
            canvas.drawArc(bounds, -90, progress, false, paint);
        } else {
            // Both insets use the width: in a 90 px square view the inset is 30, so the lines run
            // from 30 to 60 on each axis.
            float inset = getWidth() / 3f;
            canvas.drawLine(inset, inset, getWidth() - inset, getHeight() - inset, paint);
            canvas.drawLine(getWidth() - inset, inset, inset, getHeight() - inset, paint);
        }
    }
}
