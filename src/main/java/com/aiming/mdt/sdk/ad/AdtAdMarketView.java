/*
 * Shows a white "AD" label in 10 sp text on half-transparent black (alpha 128 of 255), with
 * padding of 6 px at the sides and 2 px above and below.
 */
package com.aiming.mdt.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The "AD" mark shown on the SDK's own ads.
 */
public class AdtAdMarketView extends TextView {

    public AdtAdMarketView(Context context) {
        super(context);
        setText("AD");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setPadding(6, 2, 6, 2);
    }
}
