/*
 * Serves video ads through one shared instance. loadPlacement checks the config, VPN policy and
 * network, answers from an unexpired cached campaign, and otherwise queues fetchCampaign on
 * LoadExecutor so the listener hears back later. doPreload walks every type-2 placement on the
 * calling thread, refreshing stale campaigns, loading their images and downloading their videos
 * into the cache that checkVideoUrl reads. requestVideoAd and sendVideoEvent post reports through
 * NetworkExecutor, and VideoNetCallback carries the result of requestVideoAd back to its listener.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.DownloadWorker;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoService extends AdLoadHandler{
    /**
     * Built once in the static initializer, so every getInstance call returns this same object.
     */
    private static final VideoService instance;
    static {
        instance = new VideoService();
    }

    /**
     * Gets the outcome of checkVideoUrl: on a cache hit it is called directly on the caller's
     * thread, otherwise it is called from VideoDownloadTask.run once the download ends.
     */
    public interface VideoCacheCallback {
        void onVideoReady(String path);

        void onVideoError(String message);
    }

    public static VideoService getInstance() {
        return instance;
    }

    /**
     * Each early exit reports one reason string and stops. Because of the order of the checks, a
     * missing config is reported before VPN or network problems, and a cached campaign is served
     * before any host lookup. The listener is optional, so every call to it is null-guarded.
     */
    public void loadPlacement(Context context, AdPlacement adPlacement, LoadListener loadListener) {
        Logger.e(String.format("load placement : %s", adPlacement.toString()));
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed("empty init info");
            }
            Logger.e("initinfo is null return");
            return;
        }
        // Blocks loading only when the config forbids VPNs and a VPN is in use at that moment.
        if (!shellConfig.isVpnAllowed() && DeviceStatus.isVpnUsed()) {
            if (loadListener != null) {
                loadListener.onLoadFailed("vpn not allowed");
            }
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (loadListener != null) {
                loadListener.onLoadFailed("network unavailable");
            }
            return;
        }
        AdInfo cachedCampaign = getCachedCampaign(context, adPlacement.getPlacementId());
        // The cache counts only while now is strictly below the expire time; with expireTime 1000
        // and now 1000 the code goes on to a fresh fetch.
        if (cachedCampaign != null && System.currentTimeMillis() < cachedCampaign.getExpireTime()) {
            Logger.e("use cache campaign :" + cachedCampaign.getId());
            if (loadListener != null) {
                loadListener.onAdLoaded(cachedCampaign);
            }
            return;
        }
        // The host is looked up only after a cache miss, since only the network fetch needs it.
        String host = AdConfigHelper.getHost(context, AdModule.sdk);
        if (TextUtils.isEmpty(host)) {
            Logger.e("empty host");
            if (loadListener != null) {
                loadListener.onLoadFailed("empty host");
            }
            return;
        }
        // Only a failure to submit the task is reported here as "execute error"; once the task is
        // queued, every result comes from fetchCampaign through the listener.
        try {
            LoadExecutor.execute(new VideoLoadTask(this, context, adPlacement, host, loadListener));
        } catch (Exception e) {
            Logger.e("load execute error " + e.toString());
            if (loadListener != null) {
                loadListener.onLoadFailed("execute error");
            }
        }
    }

    /**
     * Calls fetchCampaign and DownloadWorker.download directly, so it blocks until every placement
     * is handled. It has no listener, so each failure is only logged.
     */
    public void doPreload(Context context) {
        Logger.e("VideoService start dopreload-----------");
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            Logger.e("initinfo is null return");
            return;
        }
        if (!shellConfig.isVpnAllowed() && DeviceStatus.isVpnUsed()) {
            Logger.e("dopreload vpn not allowed");
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            Logger.e("dopreload network unavailable");
            return;
        }
        String host = AdConfigHelper.getHost(context, AdModule.sdk);
        if (TextUtils.isEmpty(host)) {
            Logger.e("dopreload empty host");
            return;
        }
        // Ids of type-2 placements are gathered first and then handled one at a time, so one
        // placement's failure never stops the rest.
        ArrayList<String> idList = new ArrayList<>();
        for (AdConfig adConfig : shellConfig.getPlacements().values()) {
            if (adConfig.getAdType() == 2) {
                idList.add(adConfig.getId());
            }
        }
        Logger.e("preload idList size:" + idList.size());
        for (String placementId : idList) {
            AdPlacement adPlacement = new AdPlacement();
            adPlacement.setPlacementId(placementId);
            Logger.e(String.format("preload placement : %s", adPlacement.toString()));
            AdInfo campaign = getCachedCampaign(context, placementId);
            // Written as a difference, this accepts a campaign up to and including its expire
            // time: with both values at 1000 the difference is 0 and the cache is used, where
            // loadPlacement would fetch.
            if (campaign != null && System.currentTimeMillis() - campaign.getExpireTime() <= 0L) {
                Logger.e("preload use cache campaign :" + campaign.getId());
            } else {
                // an expired cached campaign is kept when no new one can be fetched
                ByteArrayOutputStream campaignData = fetchCampaign(context, adPlacement, host, null);
                if (campaignData != null) {
                    // The raw response is stored and then read back, so campaign becomes whatever
                    // getCachedCampaign parses from the saved bytes.
                    saveCampaign(context, placementId, campaignData);
                    campaign = getCachedCampaign(context, placementId);
                }
            }
            // A cached or freshly fetched campaign gets the same treatment: its images are
            // requested first, then its video is made local.
            if (campaign != null) {
                preloadAssets(context, campaign);
                String videoUrl = campaign.getVideoUrl();
                // The plain-url file is checked first, so a video already downloaded by
                // checkVideoUrl is not fetched again under the preload name.
                String cachedFilePath = getCachedFilePath(context, videoUrl);
                if (!TextUtils.isEmpty(cachedFilePath)) {
                    Logger.e("use old Video path :" + cachedFilePath);
                } else {
                    // preloaded videos are cached under the url plus a "preload" suffix
                    String preloadFilePath = getCachedFilePath(context, videoUrl + "preload");
                    if (!TextUtils.isEmpty(preloadFilePath)) {
                        Logger.e("use old preloadVideo path :" + preloadFilePath);
                    } else {
                        // The file is saved under the suffixed name but downloaded from the plain
                        // url; the result is only logged.
                        File download = DownloadWorker.getInstance().download(context.getCacheDir(), FileNames.toName(videoUrl + "preload"), videoUrl);
                        if (download != null) {
                            Logger.e("download preloadVideo file success");
                        } else {
                            Logger.e("download preloadVideo file error");
                        }
                    }
                }
            } else {
                Logger.e("preload loadCampaign error");
            }
        }
    }

    /**
     * Both image requests pass a null callback, so nothing here waits for or reports their
     * outcome; a null campaign or empty urls are skipped.
     */
    private void preloadAssets(Context context, AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        String iconUrl = adInfo.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().load(context, iconUrl, null);
        }
        String imageUrl = adInfo.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().load(context, imageUrl, null);
        }
    }

    /**
     * Posts an encoded JSON description of the placement and device to host + "/cl". It returns
     * the whole response buffer only when the body parses to at least one campaign; every other
     * path returns null. With a listener, success also delivers the popped campaign through
     * onAdLoaded, and each failure path calls onLoadFailed with its own reason.
     */
    final ByteArrayOutputStream fetchCampaign(Context context, AdPlacement adPlacement, String host, LoadListener loadListener) {
        Logger.e(String.format("loadCampaign : %s", adPlacement.toString()));
        String requestUrl = host + "/cl?v=6&plat=1&mv=127&sdkv=4.5.1";
        DeviceFields deviceInfo = DeviceFields.getInstance(context);
        Map<String, Object> params = new HashMap<>();
        String placementId = adPlacement.getPlacementId();
        params.put("pid", placementId);
        params.put("width", Integer.toString(adPlacement.getWidth()));
        params.put("height", Integer.toString(adPlacement.getHeight()));
        // Device values are whatever DeviceFields holds under these keys; the JSONObject built
        // from the map keeps them as given.
        params.put("device_id", deviceInfo.get("gaid"));
        params.put("con_type", DeviceFields.getConnectionType(context));
        params.put("maker", deviceInfo.get("device_manufacturer"));
        params.put("model", deviceInfo.get("model"));
        params.put("brand", deviceInfo.get("brand"));
        params.put("osv", deviceInfo.get("os_version"));
        JSONObject body = new JSONObject(params);
        try {
            AdConfig config = AdConfigHelper.getPById(placementId);
            // "cids" is added only when the placement has a config with a nonzero cids mode; a
            // JSON error just leaves it out, and the request still goes ahead.
            if (config != null && config.getCidsMode() != 0) {
                body.put("cids", buildCids(context, config));
            }
        } catch (JSONException e) {
            Logger.e("cids error");
        }
        HttpURLConnection httpURLConnection = null;
        try {
            // A null encoding stops the method before any connection is opened, so the finally
            // block has nothing to close.
            byte[] requestData = ByteEncoder.encode(body.toString());
            Logger.e(body.toString());
            if (requestData == null) {
                if (loadListener != null) {
                    loadListener.onLoadFailed("build req data error");
                }
                Logger.e("build req data error");
                return null;
            }
            httpURLConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpURLConnection.setRequestProperty("User-Agent", DeviceFields.getInstance(context).get("ua"));
            // 30-second connect and 60-second read timeouts limit how long a preload or load
            // thread can block on one placement.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(requestData);
            outputStream.flush();
            outputStream.close();
            // The body is buffered in memory so the same bytes can be parsed here and also handed
            // back to doPreload for storage.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, byteArrayOutputStream);
                inputStream.close();
                httpURLConnection.disconnect();
                String responseBody = byteArrayOutputStream.toString("UTF-8");
                if (TextUtils.isEmpty(responseBody)) {
                    if (loadListener != null) {
                        loadListener.onLoadFailed("empty body");
                    }
                    Logger.e("empty body");
                    return null;
                }
                CampaignResponse campaignResponse = parseResponse(responseBody);
                // Only one campaign is taken with pop; any others in the response are ignored.
                if (campaignResponse != null && campaignResponse.getCampaigns().size() > 0) {
                    AdInfo adInfo = campaignResponse.getCampaigns().pop();
                    if (adInfo != null) {
                        Logger.e("campaign:" + adInfo.toString());
                        if (loadListener != null) {
                            loadListener.onAdLoaded(adInfo);
                        }
                        return byteArrayOutputStream;
                    }
                }
                if (loadListener != null) {
                    loadListener.onLoadFailed("empty campaign");
                }
                Logger.e("empty campaign");
            } else {
                // The failure reason is the status code plus the server's message, for example
                // "500 Internal Server Error".
                String responseMessage = httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage();
                Logger.e("cl : " + responseMessage);
                if (loadListener != null) {
                    loadListener.onLoadFailed(responseMessage);
                }
            }
        } catch (Throwable error) {
            Logger.e("cl error:", error);
            if (loadListener != null) {
                loadListener.onLoadFailed("cl error");
            }
        } finally {
            // The finally block runs on every path and closes the input stream again before
            // IOUtil.close. For error responses getInputStream can throw an IOException, which is
            // only printed.
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IOUtil.close(httpURLConnection);
        }
        return null;
    }

    /**
     * Lookup order is the plain-url file, then the preload-suffixed file, then a background
     * download. Cache hits call onVideoReady right away, and any Throwable goes to onVideoError
     * with its message, which may be null.
     */
    public void checkVideoUrl(Context context, String url, VideoCacheCallback videoCacheCallback) {
        Logger.e(String.format("check video url : %s", url));
        try {
            String cachedFilePath = getCachedFilePath(context, url);
            if (!TextUtils.isEmpty(cachedFilePath)) {
                Logger.e(String.format("use cache video path : %s", cachedFilePath));
                if (videoCacheCallback != null) {
                    videoCacheCallback.onVideoReady(cachedFilePath);
                }
                return;
            }
            String preloadFilePath = getCachedFilePath(context, url + "preload");
            if (!TextUtils.isEmpty(preloadFilePath)) {
                Logger.e(String.format("use cache preloadvideo path : %s", preloadFilePath));
                if (videoCacheCallback != null) {
                    videoCacheCallback.onVideoReady(preloadFilePath);
                }
                return;
            }
            downloadInBackground(context, url, videoCacheCallback);
        } catch (Throwable error) {
            if (videoCacheCallback != null) {
                videoCacheCallback.onVideoError(error.getMessage());
            }
            Logger.e("downloadVideo error", error);
        }
    }

    /**
     * Returns as soon as the task is queued; VideoDownloadTask reports to the callback when it
     * runs.
     */
    private void downloadInBackground(Context context, String url, VideoCacheCallback videoCacheCallback) {
        VideoDownloadTask task = new VideoDownloadTask(this, context, url, videoCacheCallback);
        try {
            LoadExecutor.execute(task);
        } catch (Exception e) {
            Logger.e("execute error " + e);
        }
    }

    /**
     * Checks both ids, then posts the encoded JSON {t, p, content} to the vpc url. Every failure
     * before sending calls onADFail with the same code VideoNetCallback uses, and the network
     * outcome reaches the listener only through VideoNetCallback.
     */
    public void requestVideoAd(Context context, String placementId, String extId, VideoAdListener videoAdListener) {
        if (TextUtils.isEmpty(placementId)) {
            Logger.e("placementId is empty");
            if (videoAdListener != null) {
                videoAdListener.onADFail("2016");
            }
            return;
        }
        if (TextUtils.isEmpty(extId)) {
            Logger.e("extId is empty");
            if (videoAdListener != null) {
                videoAdListener.onADFail("2016");
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // "t" is the current time in milliseconds as a decimal string.
        params.put("t", Long.toString(System.currentTimeMillis()));
        params.put("p", placementId);
        params.put("content", extId);
        NetworkInfo postInfo;
        // One Throwable catch covers building the url, collecting the headers and encoding the
        // body, so any of them failing ends as onADFail.
        try {
            String vpcUrl = buildVpcUrl(context);
            if (TextUtils.isEmpty(vpcUrl)) {
                Logger.e("empty url");
                if (videoAdListener != null) {
                    videoAdListener.onADFail("2016");
                }
                return;
            }
            postInfo = NetworkInfo.buildPostInfo(vpcUrl, DeviceFields.getInstance(context).getRequestHeaders(context), null);
            postInfo.setReqContent(ByteEncoder.encode(new JSONObject(params).toString()));
        } catch (Throwable error) {
            Logger.e("networkInfo build error", error);
            if (videoAdListener != null) {
                videoAdListener.onADFail("2016");
            }
            return;
        }
        NetworkExecutor.getInstance().doNetRequest(context, postInfo, new VideoNetCallback(this, videoAdListener, placementId));
    }

    /**
     * Returns "" rather than null when no host is set, so the caller's TextUtils.isEmpty check
     * handles both cases; the app key is appended as is.
     */
    private String buildVpcUrl(Context context) {
        String host = AdConfigHelper.getHost(context, AdModule.sdk);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(host);
        sb.append("/vpc?v=4&plat=1&sdkv=4.5.1&k=");
        sb.append(AdtAds.getAppKey(context));
        sb.append("&mv=127");
        return sb.toString();
    }

    public void sendVideoEvent(Context context, String event, String trackUrl) {
        try {
            String host = AdConfigHelper.getHost(context, AdModule.tk);
            if (TextUtils.isEmpty(host)) {
                return;
            }
            if (!TextUtils.isEmpty(trackUrl) && trackUrl.contains("?")) {
                StringBuilder sb = new StringBuilder();
                sb.append(host);
                sb.append("/videotr");
                sb.append(trackUrl.substring(trackUrl.indexOf("?")));
                sb.append("&event=");
                sb.append(event);
                String eventUrl = sb.toString();
                Logger.e(String.format("video event url %s", eventUrl));
                NetworkInfo getInfo = NetworkInfo.buildGetInfo(eventUrl, null, null);
                NetworkExecutor.getInstance().doNetRequest(context, getInfo, null);
            }
        } catch (Exception e) {
            Logger.e("addVideoEvent error", e);
        }
    }

    /**
     * Maps a url to cacheDir/FileNames.toName(url) and checks only that the file exists; null for
     * a missing file is what callers test with TextUtils.isEmpty.
     */
    private String getCachedFilePath(Context context, String url) {
        File file = new File(context.getCacheDir(), FileNames.toName(url));
        if (!file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
