package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.ShellConfig;

/**
 * The SDK's entry points that the ad code calls.
 */
public class AdtAds {
    /**
     * Built once when the class loads, bound to the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task now when called on the UI thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // On the UI thread the task runs before this returns; from any other thread it runs later,
        // after tasks already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * The app's key from the settings, or "" without settings.
     */
    public static String getAppKey(Context context) {
        ShellConfig config = AdConfigHelper.getShellConfig(context);
        // An empty key rather than null, so a caller gets a string either way.
        return config == null ? "" : config.getAppKey();
    }
}
