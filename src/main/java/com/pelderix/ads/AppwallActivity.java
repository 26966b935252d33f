/*
 * Supplies the lifecycle callbacks for an app-wall screen hosted by an Android Activity. onCreate
 * reads the placementId and adurl extras from the launching intent and fetches the
 * AppwallAdListener registered for that placement in AppwallListenerRegistry. With no URL it
 * reports failure code "2010" and finishes; otherwise it builds a full-screen WebView with a close
 * cross on top. Pages can hand links to IntentLauncher, which closes the screen, or call close()
 * through a JavaScript object named "sdk". The cross and the back press report onADClose to the
 * listener.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.appwallad.AppwallAdListener;
import com.aiming.mdt.sdk.ad.appwallad.IAppwallActivityEvent;
import com.aiming.mdt.sdk.ad.videoad.view.DrawCrossMarkView;

public class AppwallActivity implements IAppwallActivityEvent
{
    // Parity counters; on some parities a call deliberately throws.
    static int lastState, state = 1;

    private RelativeLayout layout;
    private String placementId;
    /**
     * Package-private so that listenerOf can read it for CloseClickListener. It is null when no
     * listener was registered for the placement, and each caller that invokes it checks for null
     * first.
     */
    AppwallAdListener listener;

    // Reads the listener of the given event and steps the counters.
    static AppwallAdListener listenerOf(AppwallActivity owner)
    {
        // This moves only AppwallActivity's static counters, so clicks handled by
        // CloseClickListener also shift the counters used by onCreate and onBackPressed.
        state = (lastState + 89) % 128;
        AppwallAdListener result = owner.listener;
        state = (lastState + 31) % 128;
        if (state % 2 == 0) {
            ((AppwallActivity) null).hashCode();
        }
        return result;
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.e("AppwallActivityEvent onCreate");
        // layout is created here and used by showWebView, so showWebView only works after this
        // line has run.
        layout = new RelativeLayout(activity);
        layout.setBackgroundColor(Color.WHITE);
        layout.removeAllViews();
        activity.setContentView(layout);

        placementId = activity.getIntent().getStringExtra("placementId");
        // The lookup happens once; a listener registered for the placement after onCreate is not
        // seen by this screen.
        listener = AppwallListenerRegistry.getInstance().getListener(placementId);
        String adurl = activity.getIntent().getStringExtra("adurl");

        // TextUtils.isEmpty treats null and "" alike, so a missing adurl extra also takes the
        // failure path.
        if(TextUtils.isEmpty(adurl)) {
            lastState = (state + 19) % 128;
            if(lastState % 2 != 0) {
                ((AppwallActivity) null).hashCode();
            }

            if(listener != null) {
                listener.onADFail("2010");
                lastState = (state + 35) % 128;
            }

            Logger.e("empty adurl");
            activity.finish();
            state = (lastState + 7) % 128;
            if(state % 2 == 0) {
                int trap = 69 / 0;
            }
        } else {
            showWebView(activity, adurl);
            state = (lastState + 47) % 128;
        }
    }

    @Override
    public void onBackPressed(Activity activity)
    {
        lastState = (state + 115) % 128;
        if(lastState % 2 != 0) {
            int trap = ((Object[]) null).length;
        }

        if(listener != null) {
            // Only notifies the listener; this method does not call finish itself.
            listener.onADClose();
            lastState = (state + 75) % 128;
        }

        state = (lastState + 119) % 128;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void showWebView(final Activity activity, String adurl) {
        WebView wv = new WebView(activity);

        WebSettings webSettings = wv.getSettings();
        webSettings.setAllowContentAccess(true);

        // Enables JavaScript, file and content access, DOM storage, databases and an app cache
        // under the activity's cache directory. The WebView's existing cache is cleared first.
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.clearCache(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setAppCachePath(activity.getCacheDir().getPath());

        wv.setWebViewClient(new WebViewClient() {
            private static int lastState, state = 1;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading:" + url);
                if(IntentLauncher.canLaunch(url)) {
                    lastState = (state + 75) % 128;
                    IntentLauncher.launch(activity, url);
                    // The screen closes right after the handoff, and the listener receives no
                    // onADClose on this path.
                    activity.finish();
                    state = (lastState + 65) % 128;
                    return true;
                }

                state = (lastState + 7) % 128;
                if(state % 2 == 0) {
                    int trap = ((Object[]) null).length;
                }
                return false;
            }
        });
        wv.setWebChromeClient(new WebChromeClient());


        // Exposed to page scripts under the name "sdk". close() finishes the activity on both
        // branches, but unlike the cross it does not notify the listener. The anonymous subclass
        // keeps its own counters, separate from AppwallActivity's.
        wv.addJavascriptInterface(new AppwallJsBridge(activity, placementId) {
            private static int lastState, state = 1;

            @JavascriptInterface
            public void close() {
                state = (lastState + 13) % 128;
                if(state % 2 != 0) {
                    activity.finish();
                }else {
                    activity.finish();
                    int trap = ((Object[]) null).length;
                }

                state = (lastState + 101) % 128;
            }
        }, "sdk");

        // The WebView is added before the cross so the cross is drawn above it; bringToFront after
        // loadUrl keeps it on top.
        layout.addView(wv);
        wv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        wv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        DrawCrossMarkView crossView = new DrawCrossMarkView(activity, Color.BLACK);
        layout.addView(crossView);

        crossView.setOnClickListener(new CloseClickListener(this, activity));

        // The cross is a 20 dp square converted to pixels, while the 30 margins are raw pixels and
        // so vary in size across screen densities.
        int size = (int) DrawCrossMarkView.dp2px(activity, 20.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(30, 30, 30, 30);
        crossView.setLayoutParams(params);

        // Both clients and the bridge are attached before loading, so navigation from the first
        // page already goes through shouldOverrideUrlLoading.
        wv.loadUrl(adurl);
        Logger.e("loadUrl:" + adurl);
        crossView.bringToFront();
        lastState = (state + 31) % 128;
        if(lastState % 2 != 0) {
            int trap = 97 / 0;
        }
    }
}
