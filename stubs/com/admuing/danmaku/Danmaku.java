// Stand-in for the danmaku overlay library: only the members this SDK calls. Not the real library; it draws nothing.
package com.admuing.danmaku;

import android.content.Context;

public final class Danmaku {
    private static boolean showing;

    private Danmaku() {
    }

    public static void show(Context context, String placementId, String type, String packageName) {
        showing = true;
    }

    public static void hide() {
        showing = false;
    }

    /** Whether the overlay is shown; for tests of the code that uses this stand-in. */
    public static boolean isShowing() {
        return showing;
    }
}
