/*
 * Runs an interstitial ad inside a host Activity. onCreate reads the ad's parameters from the
 * launching intent and builds a full-screen WebView that loads the ad page. It exposes this object
 * to the page's JavaScript as "sdk". The page pulls campaign and device data through the getters
 * and reports clicks and closing back. Close, back press and onDestroy each tear down the WebView
 * on the UI thread through a Runnable that reads rootLayout and webView. The activity is held
 * weakly, so bridge calls that need it check it first.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialActivityEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import java.lang.ref.WeakReference;

public class InterstitialAdActivity implements IInterstitialActivityEvent{

    /**
     * Held weakly so the bridge and CachingWebViewClient do not keep the activity alive; it is
     * cleared on close, back press and destroy, after which get() returns null.
     */
    WeakReference<Activity> activityRef;
    /**
     * Shared with WebViewDestroyer and WebViewRemover, which detach webView from rootLayout and
     * destroy it.
     */
    WebView webView;
    RelativeLayout rootLayout;
    private int adMark = 1; // 1 shows the ad market view
    private InterstitialAdListener adListener;
    private String adUrl;
    private String creativeId;
    /**
     * Raw campaign data from the "ori_data" extra, returned unchanged to the page by getCampaign.
     */
    private String oriData;
    private String campaignId;
    /**
     * Taken from the "sc" extra, defaulting to 0, and forwarded to AdClickHandler on click.
     */
    private int scene;
    private String placementId;
    private boolean isWebView = false;
    private String packageName;

    @Override
    public void onCreate(Activity activity) {
        // rootLayout must exist before setupWebView, which adds the WebView to it.
        rootLayout = new RelativeLayout(activity);
        rootLayout.removeAllViews();
        activity.setContentView(rootLayout);
        // Set before setupWebView so CachingWebViewClient can reach the cache directory for the
        // first load.
        activityRef = new WeakReference<>(activity);
        placementId = activity.getIntent().getStringExtra("placementId");
        // The lookup is by placement ID and may find nothing, so each listener callback below is
        // null-checked.
        adListener = InterstitialListeners.getInstance().getListener(placementId);
        adUrl = activity.getIntent().getStringExtra("adUrl");
        isWebView = activity.getIntent().getBooleanExtra("iswebview",false);
        oriData = activity.getIntent().getStringExtra("ori_data");
        campaignId = activity.getIntent().getStringExtra("campaign_id");
        creativeId = activity.getIntent().getStringExtra("creative_id");
        adMark = activity.getIntent().getIntExtra("ad_mark", 1);
        packageName = activity.getIntent().getStringExtra("packageName");
        scene = activity.getIntent().getIntExtra("sc",
                0);
        setupWebView(activity);
    }



    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(Activity activity) {
        webView = new WebView(activity);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(activity.getCacheDir().getPath());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // Cached or preloaded resources are served from local files by CachingWebViewClient before
        // the network is tried.
        webView.setWebViewClient(new CachingWebViewClient(this));
        rootLayout.addView(webView);
        // The layout params exist only after addView supplies defaults, so the size is set
        // afterwards.
        webView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The bridge is registered before loadUrl so that the loaded page can call the methods
        // marked @JavascriptInterface.
        webView.addJavascriptInterface(this, "sdk");
        if (adMark == 1) {
            AdtAdMarketView adtAdMarketView = new AdtAdMarketView(activity);
            rootLayout.addView(adtAdMarketView);
            // The cast relies on addView giving the child RelativeLayout.LayoutParams from its
            // RelativeLayout parent.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adtAdMarketView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Added after the WebView and brought to the front, so it sits above the ad in the
            // bottom-left corner.
            adtAdMarketView.bringToFront();
        }
        // The query carries fixed version fields plus the placement, campaign and creative IDs,
        // UTF-8 encoded by FormData and appended to the host's "/iv?" path.
        String url = AdConfigHelper.getHost(activity, AdModule.sdk) + "/iv?" + new FormData()
                .add("v", "2")
                .add("plat", "1")
                .add("sdkv", "4.5.1")
                .add("mv", 127)
                .add("pid", placementId)
                .add("cid", campaignId)
                .add("ctid", creativeId)
                .encodeUtf8();
        Logger.e("iv:"+url);
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public String getDid() {
        // Returns an empty string once the activity is gone; a failure reading the "gaid" field is
        // logged and also leaves the result empty.
        if (activityRef.get() == null) {
            return "";
        }
        String did = "";
        try {
            DeviceFields deviceInfo = DeviceFields.getInstance(activityRef.get());
            did = deviceInfo.get("gaid");
            Logger.e("AdtJSInterface gaid:"+did);
        } catch (Throwable throwable) {
            Logger.e("AdtJSInterface getDid error:", throwable);
        }
        return did;
    }

        @JavascriptInterface
    public String getDinfo() {
        // Uses the same empty-string fallback as getDid, with placementId passed to the device
        // info builder.
        if (activityRef.get() == null) {
            return "";
        }
        String dinfo = "";
        try {
            dinfo = DeviceFields.getDinfo(activityRef.get(), placementId);
            Logger.e("AdtJSInterface Dinfo:"+dinfo);
        } catch (Throwable throwable) {
            Logger.e("AdtJSInterface getDinfo error:", throwable);
        }
        return dinfo;
    }

    @JavascriptInterface
    public String getCampaign() {
        Logger.e(oriData);
        // This is null if the intent had no "ori_data" extra.
        return oriData;
    }

    @JavascriptInterface
    public String getPlacement() {
        return "";
    }

    @JavascriptInterface
    public String getPlacementId() {
        return placementId;
    }

    @JavascriptInterface
    public void click() {
        if (activityRef.get() == null) {
            return;
        }
        // The listener hears about the click before AdClickHandler acts on it with the intent's
        // URL, WebView flag, scene and package name.
        if (adListener != null) {
            adListener.onADClick();
        }
        AdClickHandler.handleClick(activityRef.get(), placementId, adUrl, isWebView,scene,packageName);
    }

    @JavascriptInterface
    public void close() {
        if (adListener != null) {
            adListener.onADClose();
        }
        // Bridge calls arrive off the UI thread, so the WebView teardown is posted there. The
        // activity is then finished and the reference cleared.
        AdtAds.runOnUiThread(new WebViewDestroyer(this));
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // The listener is dropped afterwards so no later callback reaches it.
        AdtAds.runOnUiThread(new WebViewDestroyer(this));
        activityRef.clear();
        adListener = null;
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Unlike close, this does not finish the activity itself. The listener hears onADClose
        // after the reference is cleared.
        AdtAds.runOnUiThread(new WebViewRemover(this));
        if (activityRef != null) {
            activityRef.clear();
        }
        if (adListener != null) {
            adListener.onADClose();
        }
    }

}
