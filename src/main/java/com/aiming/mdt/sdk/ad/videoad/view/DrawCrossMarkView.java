/*
 * Draws an X from corner to corner across the whole view, using a 2 dp anti-aliased stroke in the
 * given colour.
 */
package com.aiming.mdt.sdk.ad.videoad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * A close cross drawn in the given colour.
 */
public class DrawCrossMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawCrossMarkView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStrokeWidth(dp2px(context, 2));
    }

    /**
     * This multiplies dp by the display density without rounding; for example, 2 dp at density 3.0
     * gives 6.0 px.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
        canvas.drawLine(getWidth(), 0, 0, getHeight(), paint);
    }
}
