/*
 * Checks how NativeAdWrapper moves a publisher's views into a UnifiedNativeAdView. The listed
 * views must end up in a new RelativeLayout under the ad view and be registered as headline, body,
 * call-to-action and media, while an unlisted sibling stays where it was. An empty list must leave
 * the layout untouched.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWrapperTest extends TestSupport {

    /**
     * Appends in call order; the later child-index and child-count assertions rely on that order.
     */
    private TextView text(RelativeLayout parent, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    @Test
    public void setCallToActionViewsBindsTheAdToTheViews() {
        RelativeLayout parent = new RelativeLayout(context);
        parent.setPadding(1, 2, 3, 4);
        TextView title = text(parent, "Title g1");
        // kept is not in the list of views, so it must remain a direct child of parent.
        UnifiedNativeAdView kept = new UnifiedNativeAdView(context);
        parent.addView(kept);
        TextView body = text(parent, "Body g1");
        TextView action = text(parent, "Install g1");
        TextView other = text(parent, "other");
        MediaView media = new MediaView(context);
        parent.addView(media);
        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        action.setOnClickListener(v -> clicks[0]++);
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        UnifiedNativeAd ad = new UnifiedNativeAd("g1");

        NativeAdWrapper wrapper = new NativeAdWrapper(context, ad, adView);
        wrapper.setCallToActionViews(parent, new NativeAd(), media, Arrays.asList(title, body, action, other, media));
        // The assertions below hold after two calls, so a repeated call must not nest or duplicate
        // the views.
        wrapper.setCallToActionViews(parent, new NativeAd(), media, Arrays.asList(title, body, action, other, media));
        assertSame(title, adView.getHeadlineView());
        assertSame(body, adView.getBodyView());
        assertSame(action, adView.getCallToActionView());
        // The media slot holds the MediaView's first child, not the MediaView itself.
        assertSame(media.getChildAt(0), adView.getMediaView());
        assertSame(ad, adView.getNativeAd());
        // Clicking a listed view that is not the action view runs the action view's own listener
        // once.
        other.performClick();
        assertEquals(1, clicks[0]);

        // parent ends with kept and the ad view; the five listed views now sit in an inner layout
        // under the ad view.
        assertEquals(2, parent.getChildCount());
        assertSame(kept, parent.getChildAt(0));
        assertSame(adView, parent.getChildAt(1));
        RelativeLayout inner = (RelativeLayout) title.getParent();
        assertSame(adView, inner.getParent());
        assertEquals(5, inner.getChildCount());
        // Padding 1, 2, 3, 4 moves to the inner layout and the parent's becomes zero, so the
        // concatenation reads 1234|0000.
        assertEquals("1234|0000", "" + inner.getPaddingLeft() + inner.getPaddingTop() + inner.getPaddingRight()
                + inner.getPaddingBottom() + "|" + parent.getPaddingLeft() + parent.getPaddingTop()
                + parent.getPaddingRight() + parent.getPaddingBottom());
    }

    @Test
    public void emptyViewListBindsNothing() {
        RelativeLayout parent = new RelativeLayout(context);
        View child = text(parent, "Title g1");
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        new NativeAdWrapper(context, new UnifiedNativeAd("g1"), adView).setCallToActionViews(parent, new NativeAd(),
                new MediaView(context), new ArrayList<>());
        assertNull(adView.getHeadlineView());
        // With an empty list the child stays in parent and no headline is set.
        assertSame(parent, child.getParent());
    }
}
