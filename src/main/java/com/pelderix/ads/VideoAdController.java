/*
 * Plays a full-screen rewarded video ad inside a host activity that forwards its lifecycle calls
 * here. On creation it reads the ad's settings from the launching intent and builds a video view,
 * a seconds countdown or skip ring, and a hidden WebView, then starts playback. While the video
 * plays, a handler ticks once per second to update the countdown or ring. The clip completing, the
 * countdown reaching zero, or a tap on an emptied ring all run finishVideo, which swaps the video
 * for the WebView end page. That page calls back through the methods exposed to JavaScript as
 * "sdk" for device data, clicks and closing.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.ad.videoad.event.IVideoActivityEvent;
import com.aiming.mdt.sdk.ad.videoad.view.CustomVideoView;
import com.aiming.mdt.sdk.ad.videoad.view.DrawCrossMarkView;
import com.aiming.mdt.sdk.ad.videoad.view.ProgerssView;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoAdController implements MediaPlayer.OnPreparedListener, IVideoActivityEvent {
    /**
     * Held weakly so the bridge methods and the request interceptor do not keep a closed activity
     * alive; each use checks get() for null.
     */
    WeakReference<Activity> activityRef;
    private VideoAdListener adListener;
    private String placementId;
    private String campaignId;
    private String creativeId;
    private int scenario;
    private String adType;
    private int videoDuration;
    private int videoSkip;
    private String adUrl;
    private String videoFilePath;
    /**
     * Starts true and is cleared only for ad type "0"; while false, back presses are ignored and
     * onResume keeps the activity open.
     */
    private boolean finished = true;
    private boolean isWebView = false;
    private RelativeLayout rootLayout;
    private CustomVideoView videoView;
    private TextView countdownView;
    private ProgerssView progressView;
    /**
     * Degrees left on the skip ring, counted down from a full 360.
     */
    private int progressValue = 360;
    Handler handler = new Handler();
    WebView webView;

    private String packageName;
    private boolean showDanmaku;
    private String oriData;

    @Override
    public void onPostCreate(Activity activity) {
        // The content view becomes a fresh RelativeLayout that holds every view this class adds.
        activityRef = new WeakReference<Activity>(activity);
        rootLayout = new RelativeLayout(activity);
        rootLayout.removeAllViews();
        activity.setContentView(rootLayout);
        packageName = activity.getIntent().getStringExtra("packageName");
        showDanmaku = activity.getIntent().getBooleanExtra("showDanmaku", true);
        this.placementId = activity.getIntent().getStringExtra("placementId");
        this.campaignId = activity.getIntent().getStringExtra("campaign_id");
        this.creativeId = activity.getIntent().getStringExtra("creative_id");
        this.scenario = activity.getIntent().getIntExtra("sc", 0);
        this.oriData = activity.getIntent().getStringExtra("ori_data");
        adListener = RewardVideoCallback.getInstance().getVideoAdListener();
        this.adType = activity.getIntent().getStringExtra("type");
        this.videoDuration = activity.getIntent().getIntExtra("video_duration", 0);
        this.videoSkip = activity.getIntent().getIntExtra("video_skip", 0);
        // readIntentParams needs adType, and initViews needs the ids, videoSkip and showDanmaku
        // read above, so all extras are read first.
        readIntentParams(activity);
        initViews(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // The countdown stops while paused; resume prepares the video again and onPrepared restarts it.
        handler.removeCallbacks(progressUpdater);
        if (videoView != null) {
            videoView.pause();
            // Kept so onResume can seek back to where playback stopped.
            savedPosition = videoView.getCurrentPosition();
        }
    }

    private int savedPosition;

    @Override
    public void onResume(Activity activity) {
        // Ad types other than "0" never clear finished, so returning to them closes the activity,
        // as does returning after the ad has ended.
        if (videoView == null || finished) {
            activity.finish();
            return;
        }
        videoView.resume();
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Stops the once-per-second ticks so they do not touch views after the activity is gone.
        handler.removeCallbacks(progressUpdater);
        if (rootLayout != null && webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
        }
        if (showDanmaku) {
            try {
                Danmaku.hide();
            } catch (Exception e) {
                Logger.error("show danmaku error", e);
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back does nothing while the video is still running; once finished, the WebView is torn
        // down on the UI thread and the activity closes.
        if (finished) {
            AdtAds.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootLayout == null) {
                        return;
                    }
                    if (webView != null) {
                        rootLayout.removeView(webView);
                        webView.destroy();
                    }
                }
            });
            if (activityRef != null)
                activityRef.clear();
            activity.finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Caps the countdown at the whole seconds left in the clip: a configured 30 with a 45000
        // ms clip prepared at position 30000 becomes 15.
        int duration = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
        if (videoDuration > duration)
            videoDuration = duration;

        updateCountdown();
        // Removing before posting keeps a single chain of ticks when the player prepares again
        // after a resume.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Once finishVideo shows the WebView the tick chain ends here by not rescheduling
            // itself.
            if (webView.getVisibility() == WebView.VISIBLE) {
                return;
            }
            updateCountdown();
            handler.postDelayed(progressUpdater, 1000);
        }
    };

    final void updateCountdown() {
        // Any nonzero videoSkip drives the ring; zero drives the text countdown.
        if (videoSkip != 0) {
            if (progressView == null) return;
            // Tracing from 360, the ring shows 360, 288, 216, 144 and 72 on the first five ticks
            // and 0 on the sixth; the next value is taken from the ring's reported progress.
            progressView.setProgress(progressValue);
            // Once the ring shows 0 it stays there, which is the state the click listener waits
            // for.
            if (progressValue == 0) {
                return;
            }
            // The skip ring loses 72 degrees per tick
            progressValue = progressView.getProgress() - 72;
        } else {
            // With no configured duration the label shows whole seconds left in the clip, e.g.
            // duration 30000 at position 12500 shows 17.
            if (videoDuration == 0) {
                int currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                this.countdownView.setText(String.format(Locale.getDefault(), "%d", (duration - currentPosition) / 1000));
            } else {
                // The first tick seeds the label with videoDuration; later ticks parse it back and
                // subtract one, so the label text itself holds the countdown.
                if (TextUtils.isEmpty(countdownView.getText().toString())) {
                    countdownView.setText(String.format(Locale.getDefault(), "%d", videoDuration));
                    return;
                }
                int time = Integer.parseInt(countdownView.getText().toString());
                if (time != 0) {
                    countdownView.setText(String.format(Locale.getDefault(), "%d", (time - 1)));
                } else {
                    // When the label reaches 0 the ad ends, even if the clip has more to play.
                    videoView.stopPlayback();
                    finishVideo(videoView.getContext());
                }
            }
        }
    }

    private void readIntentParams(Activity activity) {
        // Only type "0" supplies the click URL, video file and web-view flag; other types leave
        // them null.
        if (adType.equals("0")) {
            this.adUrl = activity.getIntent().getStringExtra("adUrl");
            this.videoFilePath = activity.getIntent().getStringExtra("videoFilePath");
            this.isWebView = activity.getIntent().getBooleanExtra("iswebview", false);
            this.finished = false;
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews(final Activity activity) {

        videoView = new CustomVideoView(activity);
        rootLayout.addView(videoView);

        MediaController mediaController = new MediaController(activity);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        // Playback starts before the listeners and layout below are attached; onPrepared sets up
        // the countdown once the player is ready.
        videoView.setVideoPath(videoFilePath);
        videoView.start();
        VideoService.getInstance().sendVideoEvent(activity, "video_start", adUrl);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishVideo(activity);
            }
        });

        // "H" locks landscape with the video filling the height; any other value locks portrait
        // with it filling the width; in both cases it is centred.
        if ("H".equals(DensityUtil.getDirection(activity))) {
            videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            videoView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((RelativeLayout.LayoutParams) videoView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setOnPreparedListener(this);

        countdownView = new TextView(activity);
        rootLayout.addView(countdownView);

        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Padding is in raw pixels, not dp.
        countdownView.setPadding(0, 30, 30, 0);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownView.setLayoutParams(param);

        progressView = new ProgerssView(activity);
        rootLayout.addView(progressView);

        // The ring is a 30 dp square pinned top-right with the same 30 px offsets as the countdown
        // text, brought to the front so it stays tappable over the video.
        int progressBarWidth = (int) DrawCrossMarkView.dp2px(activity, 30);
        int progressBarHeight = progressBarWidth;
        progressView.setProgress(360);
        progressView.getLayoutParams().width = progressBarWidth;
        progressView.getLayoutParams().height = progressBarHeight;

        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressView.bringToFront();
        ((RelativeLayout.LayoutParams) progressView.getLayoutParams()).setMargins(0, 30, 30, 0);

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the ring has reached zero.
                if (progressView.getProgress() == 0) {
                    videoView.stopPlayback();
                    finishVideo(activity);
                }
            }
        });

        // Only videoSkip equal to 1 shows the ring; every other value shows the text countdown.
        if (videoSkip == 1) {
            countdownView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            countdownView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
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
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Without a live activity there is no cache directory to look in, so the request
                // goes to the network as usual.
                if (activityRef.get() == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                // A file in the cache directory under the name derived from the URL is served in
                // place of a fetch, with its MIME type taken from the URL's extension and no
                // encoding given.
                String cacheFileName = FileNames.toName(url);

                File cachedFile = new File(activityRef.get().getCacheDir(), cacheFileName);
                if (cachedFile.exists()) {
                    WebResourceResponse response = null;
                    try {
                        InputStream inputStream = new FileInputStream(cachedFile);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Logger.e("has cached file :" + url);
                        response = new WebResourceResponse(mimeType, null, inputStream);
                    } catch (Exception e) {
                        Logger.error("webView cache error", e);
                        // If the cached file cannot be opened, the request falls back to the
                        // network.
                        return super.shouldInterceptRequest(view, url);
                    }
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        rootLayout.addView(webView);
        // The end page loads now but stays hidden until finishVideo reveals it.
        webView.setVisibility(View.GONE);
        webView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        webView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Makes this object's JavaScript-annotated methods callable from the page as the global
        // "sdk".
        webView.addJavascriptInterface(this, "sdk");

        String host = AdConfigHelper.getHost(activity, AdModule.sdk);
        String url = host + "/vl?";

        FormData data = new FormData()
                .add("v", "2")
                .add("plat", "1")
                .add("sdkv", "4.5.1")
                .add("mv", 127)
                .add("pid", placementId)
                .add("cid", campaignId)
                .add("ctid", creativeId);

        // The query string is the encoded form data appended after the configured host's "/vl?"
        // path.
        url += data.encodeUtf8();
        Logger.e("vl:" + url);
        webView.loadUrl(url);
        if (showDanmaku) {
            Danmaku.show(activity, placementId, "0", packageName);
        }
    }

    @JavascriptInterface
    public String getDid() {
        if (activityRef.get() == null) {
            return "";
        }
        String did = "";
        try {
            did = DeviceFields.getInstance(activityRef.get()).get("gaid");
            Logger.e("AdtJSInterface gaid:" + did);
        } catch (Throwable e) {
            Logger.error("AdtJSInterface getDid error:", e);
        }
        return did;
    }

    @JavascriptInterface
    public String getDinfo() {
        if (activityRef.get() == null) {
            return "";
        }
        String dinfo = "";
        try {
            dinfo = DeviceFields.getDinfo(activityRef.get(), placementId);
            Logger.e("AdtJSInterface Dinfo:" + dinfo);
        } catch (Throwable e) {
            Logger.error("AdtJSInterface getDinfo error:", e);
        }
        return dinfo;
    }

    @JavascriptInterface
    public void close() {
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout == null) {
                    return;
                }
                if (webView == null) {
                    return;
                }
                rootLayout.removeView(webView);
                webView.destroy();
            }
        });
        if (activityRef != null) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
            activityRef.clear();
        }
    }

    @JavascriptInterface
    public String getCampaign() {
        // Hands the page the raw "ori_data" extra unchanged.
        return oriData;
    }

    @JavascriptInterface
    public String getPlacement() {
        // Always returns an empty string.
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
        if (adListener != null) {
            adListener.onADClick(placementId);
        }

        AdClickHandler.handleClick(activityRef.get(), placementId, adUrl, isWebView, scenario, packageName);
    }

    final void finishVideo(Context context) {
        // Setting finished lets back and resume close the activity afterwards, and showing the
        // WebView also stops the tick chain before the page's sdk_show function is called.
        VideoService.getInstance().sendVideoEvent(context, "video_finish", adUrl);
        finished = true;
        webView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        webView.loadUrl("javascript:sdk_show()");
        if (showDanmaku) {
            Danmaku.hide();
        }
        // The last step tells the reward callback that the video finished for this placement.
        RewardVideoCallback.getInstance().notifyVideoFinished(context, placementId);
    }
}
