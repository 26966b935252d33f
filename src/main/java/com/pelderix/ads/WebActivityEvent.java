/*
 * Shows an ad page inside a host activity: it reads the launch type and, for type "0", the ad url
 * and placement id from the intent, then builds a WebView with a centred spinner and starts
 * loading. It posts an 8-second timeout that TimeoutHandler uses to finish the activity, and
 * onDestroy tears down the WebView and cancels that timeout.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.IWebActivityEvent;
import com.aiming.mdt.sdk.util.DensityUtil;

public class WebActivityEvent implements IWebActivityEvent {

    private RelativeLayout container;
    private WebView webView;

    private String adUrl;
    private String placementId;
    private String type;

    //超时处理
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new TimeoutHandler(this);

    @Override
    public void onPostCreate(Activity activity) {

        Logger.e("WebActivityEvent onPostCreate");
        container = new RelativeLayout(activity);
        container.removeAllViews();
        activity.setContentView(container);
        // type must be read before loadIntentParams, which switches on it.
        type = activity.getIntent().getStringExtra("type");
        loadIntentParams(activity);
        try {
            initWebView(activity);
        } catch (Throwable error) {
            Logger.e("WebActivityEvent initView error:", error);
            activity.finish();
        }
        // The timeout is scheduled even when initWebView failed; the handler then sees the
        // activity finishing and does nothing.
        scheduleTimeout(activity);
    }

    @Override
    public void onDestroy(Activity activity) {


        try {
            Logger.e("WebActivityEvent onDestroy");
            if (webView != null) {
                // Loading an empty page drops the current ad content, and the view is detached
                // from its parent before destroy is called.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
            if (timeoutHandler != null) {
                // Cancels the pending what-1 timeout so it cannot fire after the activity is gone.
                timeoutHandler.removeMessages(1);
            }
        } catch (Throwable error) {
            Logger.e("WebActivityEvent onDestroy error", error);
        }
    }

    private void loadIntentParams(Activity activity) {
        // Only type "0" carries url and placement extras; any other type leaves adUrl and
        // placementId null, so no page loads and the bridge gets a null placement.
        switch (type) {
            case "0":
                adUrl = activity.getIntent().getStringExtra("adurl");
                placementId = activity.getIntent().getStringExtra("placementId");
                break;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(final Activity activity) {

        webView = new WebView(activity);
        webView.getSettings().setAllowContentAccess(true);
        //设置是否允许webview使用File协议
        webView.getSettings().setAllowFileAccess(true);
        //启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        //开启DOM storage API功能
        webView.getSettings().setDomStorageEnabled(true);
        //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(activity.getCacheDir().getPath());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.e("shouldOverrideUrlLoading:" + url);
                // Only adurl itself loads here; any other page, like intent and market urls, opens
                // outside the SDK.
                if (IntentLauncher.canLaunch(url) || !url.equals(adUrl)) {
                    IntentLauncher.launch(activity, url);
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach AppwallJsBridge under the name sdk.
        webView.addJavascriptInterface(new AppwallJsBridge(activity, placementId), "sdk");
        // The WebView starts hidden, so only the spinner shows.
        webView.setVisibility(View.GONE);
        container.addView(webView);

        ProgressBar loadingView = new ProgressBar(activity);
        container.addView(loadingView);
        // The spinner is a 40 dp square, converted to pixels for the device density and centred in
        // the container.
        int dp40 = DensityUtil.dip2px(activity, 40.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp40, dp40);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);

        // A null or empty adUrl skips loading, leaving the spinner up until the timeout closes the
        // activity.
        if (!TextUtils.isEmpty(adUrl)) {
            webView.loadUrl(adUrl);
            Logger.e("loadUrl:" + adUrl);
        }
    }

    private void scheduleTimeout(final Activity activity) {
        // 8秒时间检测
        Message message = new Message();
        // what 1 is the code TimeoutHandler acts on; the activity rides in obj so the handler
        // knows what to finish.
        message.what = 1;
        message.obj = activity;
        // 8000 ms means the activity is closed 8 seconds after creation unless it finished or was
        // destroyed earlier.
        this.timeoutHandler.sendMessageDelayed(message, 8000);
    }
}
