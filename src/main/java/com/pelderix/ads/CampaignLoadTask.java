/*
 * Runs on LoadExecutor to carry out one campaign load prepared by AdLoader.loadPlacement. It
 * encodes and posts the body to the /cl URL, reads the whole reply on a 200 and parses it with
 * outer.parseResponse. The first campaign popped from the result goes to listener.onAdLoaded; an
 * empty body, empty result, non-200 status or thrown error goes to onLoadFailed. The labelled
 * blocks noData, emptyBody and loaded send each outcome to its own cleanup tail, and each tail
 * releases the connection through IOUtil.close. The static stateSeed and stateIndex counters are
 * shared by all instances and threads.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class CampaignLoadTask implements Runnable {

    // Mixing counters; their parity selects the guard branches that fail on purpose.
    private static int stateSeed = 1;
    private static int stateIndex;
    /**
     * Used only for parseResponse; the other fields are what loadPlacement had built by the time
     * it queued the task.
     */
    final AdLoader outer;
    final JSONObject body;
    final AdLoadHandler.LoadListener listener;
    final String url;
    final Context context;

    CampaignLoadTask(AdLoader outer, JSONObject body, AdLoadHandler.LoadListener listener, String url, Context context) {
        this.outer = outer;
        this.body = body;
        this.listener = listener;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        int state = stateIndex + 9;
        stateSeed = state % 128;
        int parity = state % 2;
        int mix;
        int left;
        int right;
        HttpURLConnection connection = null;
        // Exits: noData when encoding yields null, emptyBody on an empty reply, loaded after
        // onAdLoaded. The normal end of the try, including a non-200 status, falls through to the
        // first cleanup after the catch.
        noData: {
            emptyBody: {
                loaded: {
                    try {
                        byte[] data = DeviceEncoder.encode(AdLoader.gzipCompress(this.body.toString().getBytes(Constants.UTF_8)));
                        // The plain JSON, device_id included, is logged before any check of the
                        // encoded result.
                        Logger.e(this.body.toString());
                        // A null payload reports "build req data error" and leaves with no
                        // connection opened.
                        if (data == null) {
                            state = stateSeed;
                            mix = (state ^ 0x2b) + ((state & 0x2b) << 1);
                            stateIndex = mix % 128;
                            if (this.listener != null) {
                                state = stateSeed;
                                mix = ((state | 0x21) << 1) - (state ^ 0x21);
                                stateIndex = mix % 128;
                                if (mix % 2 == 0) {
                                    this.listener.onLoadFailed("build req data error");
                                } else {
                                    this.listener.onLoadFailed("build req data error");
                                    int trap = 17 / 0;
                                }
                                state = stateSeed;
                                mix = (state ^ 0x1f) + ((state & 0x1f) << 1);
                                stateIndex = mix % 128;
                            }
                            break noData;
                        }
                        connection = (HttpURLConnection) new URL(this.url).openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Connection", "close");
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                        connection.setRequestProperty("User-Agent", DeviceFields.getInstance(this.context).get("ua"));
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(60000);
                        connection.connect();
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(data);
                        outputStream.flush();
                        outputStream.close();
                        // On a 200 the whole reply is copied into memory; 1024 is only the
                        // starting size and the buffer grows as needed. The connection is
                        // disconnected here and closed again by the cleanup tail.
                        if (connection.getResponseCode() == 200) {
                            InputStream inputStream = connection.getInputStream();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                            IOUtil.copy(inputStream, stream);
                            inputStream.close();
                            connection.disconnect();
                            String response = stream.toString("UTF-8");
                            // A null or zero-length reply reports "empty body" rather than
                            // reaching the parser.
                            if (TextUtils.isEmpty(response)) {
                                state = stateSeed;
                                left = state ^ 0x57;
                                right = (state & 0x57) << 1;
                                mix = (left ^ right) + ((right & left) << 1);
                                stateIndex = mix % 128;
                                if (mix % 2 != 0) {
                                    ((CampaignLoadTask) null).hashCode();
                                }
                                if (this.listener != null) {
                                    state = stateIndex;
                                    mix = (state ^ 0x27) + ((state & 0x27) << 1);
                                    stateSeed = mix % 128;
                                    if (mix % 2 != 0) {
                                        this.listener.onLoadFailed("empty body");
                                    } else {
                                        this.listener.onLoadFailed("empty body");
                                        int length = ((Object[]) null).length;
                                    }
                                }
                                break emptyBody;
                            }
                            // A null parse result, an empty campaign list or a null popped entry
                            // all fall through to the "empty campaign" report below.
                            CampaignResponse campaignResponse = outer.parseResponse(response);
                            if (campaignResponse != null) {
                                state = stateSeed;
                                mix = ((state | 0x5f) << 1) - ~-(~state & 0x5f | state & ~0x5f) - 1;
                                stateIndex = mix % 128;
                                // pop takes one campaign, and only that one is delivered; any
                                // others stay in the response object, which is dropped when run
                                // returns.
                                if (campaignResponse.getCampaigns().size() > 0) {
                                    state = stateIndex;
                                    left = state & 0x49;
                                    right = state | 0x49;
                                    mix = (left & right) + (right | left);
                                    stateSeed = mix % 128;
                                    AdInfo adInfo = campaignResponse.getCampaigns().pop();
                                    if (adInfo != null) {
                                        Logger.e("campaign:" + adInfo.toString());
                                        if (this.listener != null) {
                                            state = stateIndex;
                                            left = state & 0x2d;
                                            mix = ((state | 0x2d) & ~left) - ~(left << 1) - 1;
                                            stateSeed = mix % 128;
                                            this.listener.onAdLoaded(adInfo);
                                            state = stateIndex;
                                            mix = (state ^ 0x47) + ((state & 0x47) << 1);
                                            stateSeed = mix % 128;
                                        }
                                        break loaded;
                                    }
                                }
                            }
                            if (this.listener != null) {
                                mix = stateIndex + 122;
                                mix = ~mix + ((mix & ~0) << 1);
                                stateSeed = mix % 128;
                                if (mix % 2 != 0) {
                                    this.listener.onLoadFailed("empty campaign");
                                } else {
                                    this.listener.onLoadFailed("empty campaign");
                                    int trap = 84 / 0;
                                }
                                mix = stateIndex + 66 - 1;
                                stateSeed = mix % 128;
                            }
                            state = stateSeed;
                            mix = (state & 0x7d) + (state | 0x7d);
                            stateIndex = mix % 128;
                        } else {
                            String status = connection.getResponseCode() + " " + connection.getResponseMessage();
                            Logger.e("cl : " + status);
                            if (this.listener != null) {
                                mix = stateIndex + 16 - 0 - 1;
                                stateSeed = mix % 128;
                                if (mix % 2 == 0) {
                                    this.listener.onLoadFailed("empty campaign");
                                    ((CampaignLoadTask) null).hashCode();
                                }
                                this.listener.onLoadFailed("empty campaign");
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            Logger.e("cl error:", e);
                            if (this.listener != null) {
                                this.listener.onLoadFailed("empty campaign");
                                state = stateSeed;
                                mix = (state & 0x3d) + (0x3d | state);
                                stateIndex = mix % 128;
                            }
                        } catch (Throwable failure) {
                            if (connection != null) {
                                try {
                                    connection.getInputStream().close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                    IOUtil.close(connection);
                                    throw failure;
                                }
                                mix = stateSeed + 66 - 1;
                                stateIndex = mix % 128;
                            }
                            state = stateIndex;
                            mix = ((state | 0x68) << 1) - (state ^ 0x68);
                            mix = ((mix | 0xffffffff) << 1) - ~mix;
                            stateSeed = mix % 128;
                            IOUtil.close(connection);
                            throw failure;
                        }
                        // Error-path cleanup: getInputStream may throw an IOException after an
                        // error status or failed connect; that is printed and ignored, then
                        // IOUtil.close releases the connection.
                        if (connection != null) {
                            state = stateSeed;
                            left = state & 0x5d;
                            right = state ^ 0x5d | left;
                            mix = ((left | right) << 1) - (right ^ left);
                            stateIndex = mix % 128;
                            try {
                                connection.getInputStream().close();
                                if (mix % 2 != 0) {
                                    ((CampaignLoadTask) null).hashCode();
                                }
                                state = stateSeed;
                                left = (state ^ 0x39 | state & 0x39) << 1;
                                right = -(~state & 0x39 | state & ~0x39);
                                mix = ((left | right) << 1) - (right ^ left);
                                stateIndex = mix % 128;
                                state = stateIndex;
                                mix = ((state | 6) << 1) - (state ^ 6);
                                mix = (mix & ~0) + (mix | 0xffffffff);
                                stateSeed = mix % 128;
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        } else {
                            state = stateIndex;
                            mix = ((state | 6) << 1) - (state ^ 6);
                            mix = (mix & ~0) + (mix | 0xffffffff);
                            stateSeed = mix % 128;
                        }
                        IOUtil.close(connection);
                        state = stateIndex;
                        left = state & 0x59;
                        mix = left + (state ^ 0x59 | left);
                        stateSeed = mix % 128;
                        return;
                    }
                    // Cleanup for the paths that fall out of the try: a reported "empty campaign"
                    // and the non-200 case.
                    if (connection != null) {
                        mix = stateSeed + 31;
                        stateIndex = mix % 128;
                        try {
                            connection.getInputStream().close();
                            state = stateSeed;
                            mix = (state ^ 0x5f) + ((state & 0x5f) << 1);
                            stateIndex = mix % 128;
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    } else {
                        state = stateSeed;
                        mix = (state ^ 0x5f) + ((state & 0x5f) << 1);
                        stateIndex = mix % 128;
                    }
                    IOUtil.close(connection);
                    state = stateIndex;
                    left = state & 0xb;
                    mix = ((state | 0xb) & ~left) + (left << 1);
                    stateSeed = mix % 128;
                    return;
                }
                // Cleanup after a successful onAdLoaded; closing the input stream again after
                // disconnect can throw, and that IOException is only printed.
                if (connection != null) {
                    state = stateIndex;
                    left = state & 0x25;
                    right = state | 0x25;
                    mix = (left ^ right) + ((right & left) << 1);
                    stateSeed = mix % 128;
                    try {
                        connection.getInputStream().close();
                        state = stateSeed;
                        mix = ((state ^ 0xd | state & 0xd) << 1) - ~-(~state & 0xd | state & ~0xd) - 1;
                        stateIndex = mix % 128;
                        state = stateIndex;
                        left = state & 0xb;
                        mix = left - ~-(-(state ^ 0xb | left)) - 1;
                        stateSeed = mix % 128;
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                } else {
                    state = stateIndex;
                    left = state & 0xb;
                    mix = left - ~-(-(state ^ 0xb | left)) - 1;
                    stateSeed = mix % 128;
                }
                IOUtil.close(connection);
                state = stateIndex;
                mix = (state ^ 0x3d) + ((0x3d & state) << 1);
                stateSeed = mix % 128;
                if (mix % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
            // Cleanup after the "empty body" report; as above, a close failure is printed and
            // ignored.
            if (connection != null) {
                state = stateSeed;
                left = state & 0x45;
                mix = left - ~-(-(state ^ 0x45 | left)) - 1;
                stateIndex = mix % 128;
                try {
                    connection.getInputStream().close();
                    state = stateSeed;
                    left = state & 0x6d;
                    mix = ((state | 0x6d) & ~left) + (left << 1);
                    stateIndex = mix % 128;
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            } else {
                state = stateSeed;
                left = state & 0x6d;
                mix = ((state | 0x6d) & ~left) + (left << 1);
                stateIndex = mix % 128;
            }
            IOUtil.close(connection);
            state = stateSeed;
            left = (state ^ 0x2f | state & 0x2f) << 1;
            right = -(~state & 0x2f | state & ~0x2f);
            mix = (left ^ right) + ((right & left) << 1);
            stateIndex = mix % 128;
            if (mix % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        // Reached only through noData, when no connection exists, so IOUtil.close gets null.
        state = stateIndex;
        left = state ^ 0x77;
        mix = ((state & 0x77 | left) << 1) - ~-left - 1;
        stateSeed = mix % 128;
        IOUtil.close(null);
    }
}
