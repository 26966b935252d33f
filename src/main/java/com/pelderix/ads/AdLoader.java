/*
 * Sends ad requests for a placement to the SDK host. loadPlacement puts the placement size and
 * device fields into a JSON body. It may add cids from the placement's config, then queues a
 * CampaignLoadTask that reports to a LoadListener. callLr posts a similar body to the /lr endpoint
 * from an inline Runnable; it has no listener, and its outcome is only logged. Before sending,
 * both methods check in order that shell config exists, the network is up and the host is
 * non-empty. Bodies go through gzipCompress and then DeviceEncoder.encode. The static stateSeed
 * and stateIndex counters are rewritten along most steps and shared by every caller and thread.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader extends AdLoadHandler {

    // Mixing counters; their parity selects the guard branches that fail on purpose.
    static int stateSeed = 1;
    /**
     * Created eagerly while the class initializes; getInstance hands back this one object on both
     * of its branches, so callers share a single loader.
     */
    private static final AdLoader INSTANCE = new AdLoader();
    static int stateIndex;

    static {
        // With stateSeed at 1, (1 ^ 0x7b) is 122 and ((1 & 0x7b) << 1) is 2, so stateIndex starts
        // at 124 before any method runs.
        int seed = stateSeed;
        int mix = (seed ^ 0x7b) + ((seed & 0x7b) << 1);
        stateIndex = mix % 128;
        int parity = mix % 2;
    }

    /**
     * Returns the shared INSTANCE; besides that it only rewrites stateSeed from stateIndex, so
     * calling it has side effects on the counters used by every other method.
     */
    public static AdLoader getInstance() {
        int state = stateIndex;
        int left = (state | 0x57) << 1;
        int right = -(~(state & 0x57) & (state | 0x57));
        int mix = (left ^ right) + ((right & left) << 1);
        stateSeed = mix % 128;
        AdLoader adloader;
        if (mix % 2 == 0) {
            adloader = INSTANCE;
            int trap = 81 / 0;
        } else {
            adloader = INSTANCE;
        }
        state = stateIndex;
        left = state & 0x43;
        right = state ^ 0x43 | left;
        mix = ((left | right) << 1) - (right ^ left);
        stateSeed = mix % 128;
        if (mix % 2 == 0) {
            ((AdLoader) null).hashCode();
        }
        return adloader;
    }

    /**
     * Posts a placement report to host + "/lr" and returns nothing; the request runs later on
     * LoadExecutor, and every failure is only logged. The placement must be non-null because its
     * toString is used before any guard.
     */
    public void callLr(Context context, AdPlacement placement, String mapp, String t) {
        int state = stateSeed;
        int mix = ((state | 0x6f) << 1) - (state ^ 0x6f);
        int left;
        int right;
        stateIndex = mix % 128;
        if (mix % 2 == 0) {
            Logger.e(String.format("callLR placement : %s", placement.toString()));
        } else {
            Object[] args = new Object[0];
            args[1] = placement.toString();
            Logger.e(String.format("callLR placement : %s", args));
        }
        // The guards run in this order: config, network, host. Each returns before any task is
        // queued, so a failed check sends nothing and tells the caller nothing.
        if (AdConfigHelper.getShellConfig(context) == null) {
            Logger.e("initinfo is null return");
            state = stateIndex;
            left = state & 0x59;
            mix = left - ~(state ^ 0x59 | left) - 1;
            stateSeed = mix % 128;
            if (mix % 2 == 0) {
                ((AdLoader) null).hashCode();
            }
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            state = stateSeed;
            left = (state | 0x5b) << 1;
            right = -(~(state & 0x5b) & (state | 0x5b));
            mix = ((left | right) << 1) - (right ^ left);
            stateIndex = mix % 128;
            Logger.e("network unavailable");
            mix = stateSeed + 11 - 1 - 0 - 1;
            stateIndex = mix % 128;
            if (mix % 2 != 0) {
                ((AdLoader) null).hashCode();
            }
            return;
        }
        // The host is looked up for the AdModule.sdk module; TextUtils.isEmpty treats both null
        // and "" as empty.
        String host = AdConfigHelper.getHost(context, AdModule.sdk);
        if (TextUtils.isEmpty(host)) {
            mix = stateSeed + 9;
            stateIndex = mix % 128;
            Logger.e("empty host");
            if (mix % 2 != 0) {
                int trap = 23 / 0;
            }
            mix = stateIndex + 5 - 1 - 0 - 1;
            stateSeed = mix % 128;
            return;
        }
        // t is appended as is, without URL encoding, so any characters that need escaping reach
        // the query string unchanged.
        final String url = host + "/lr?v=2&plat=1&mv=127&sdkv=4.5.1&t=" + t;
        DeviceFields deviceInfo = DeviceFields.getInstance(context);
        // Captured by the task below and turned into JSON only when that task runs on the executor
        // thread, not here.
        final Map<String, Object> params = new HashMap<>();
        params.put("pid", placement.getPlacementId());
        params.put("width", Integer.toString(placement.getWidth()));
        params.put("height", Integer.toString(placement.getHeight()));
        params.put("device_id", deviceInfo.get("gaid"));
        params.put("con_type", DeviceFields.getConnectionType(context));
        params.put("maker", deviceInfo.get("device_manufacturer"));
        params.put("model", deviceInfo.get("model"));
        params.put("brand", deviceInfo.get("brand"));
        params.put("osv", deviceInfo.get("os_version"));
        // The mapp entry is sent only when the caller passes a non-empty value; otherwise the key
        // is absent from the body.
        if (!TextUtils.isEmpty(mapp)) {
            state = stateSeed;
            mix = ((state | 0x2d) << 1) - (state ^ 0x2d);
            stateIndex = mix % 128;
            if (mix % 2 != 0) {
                params.put("mapp", mapp);
                int trap = 4 / 0;
            } else {
                params.put("mapp", mapp);
            }
        }
        // Fire-and-forget sender: builds the payload, posts it, checks the status code and never
        // reads a response body. Its own taskIndex and taskSeed counters are separate from the
        // outer class's.
        Runnable task = new Runnable() {
            private static int taskIndex;
            private static int taskSeed = 1;

            @Override
            public void run() {
                int current;
                int next;
                int left;
                int right;
                HttpURLConnection connection = null;
                // A null payload breaks out of this block to the tail at the end of run, where no
                // connection was ever opened.
                noData: {
                    try {
                        // Payload pipeline: params to JSON text, then UTF-8 bytes, then gzip, then
                        // DeviceEncoder.encode. A null result from encode is the only case logged
                        // as "build req data error".
                        byte[] data = DeviceEncoder.encode(AdLoader.gzipCompress(new JSONObject(params).toString()
                                .getBytes(Constants.UTF_8)));
                        if (data == null) {
                            current = taskSeed;
                            next = ((current | 0x48) << 1) - (current ^ 0x48) - 1;
                            taskIndex = next % 128;
                            Logger.e("build req data error");
                            current = taskIndex;
                            next = (current & ~0x71 | ~current & 0x71) + ((current & 0x71) << 1);
                            taskSeed = next % 128;
                            break noData;
                        }
                        // The connection is assigned before any write, so the catch and the
                        // cleanup can close it whichever step fails.
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        // "Connection: close" opts out of keep-alive reuse; the connect timeout is
                        // 30 s and the read timeout 60 s.
                        connection.setRequestProperty("Connection", "close");
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                        connection.setRequestProperty("User-Agent", DeviceFields.getInstance(context).get("ua"));
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(60000);
                        connection.connect();
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(data);
                        outputStream.flush();
                        outputStream.close();
                        // A non-200 status is only logged with its message. A 200 body is never
                        // read; its stream is closed in the cleanup below.
                        if (connection.getResponseCode() != 200) {
                            String status = connection.getResponseCode() + " " + connection.getResponseMessage();
                            Logger.e("callLR : " + status);
                            current = taskIndex;
                            next = ((current | 0x7d) << 1) - (current ^ 0x7d);
                            taskSeed = next % 128;
                        }
                    } catch (Throwable e) {
                        try {
                            Logger.e("callLR error :", e);
                        } catch (Throwable failure) {
                            if (connection != null) {
                                try {
                                    connection.getInputStream().close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                    IOUtil.close(connection);
                                    throw failure;
                                }
                                current = taskSeed;
                                left = current ^ 0x7d;
                                right = -(-((current & 0x7d) << 1));
                                next = (left ^ right) + ((right & left) << 1);
                                taskIndex = next % 128;
                            }
                            current = taskIndex;
                            left = current & 0x31;
                            right = current ^ 0x31 | left;
                            next = (left ^ right) + ((right & left) << 1);
                            taskSeed = next % 128;
                            IOUtil.close(connection);
                            throw failure;
                        }
                        // Error-path cleanup. getInputStream can itself throw an IOException, for
                        // example after an error status or a failed connect; that is printed and
                        // ignored before IOUtil.close releases the connection.
                        if (connection != null) {
                            try {
                                connection.getInputStream().close();
                                current = taskIndex;
                                left = (current | 0x49) & ~(current & 0x49);
                                right = (current & 0x49) << 1;
                                next = ((left | right) << 1) - (left ^ right);
                                taskSeed = next % 128;
                                next = taskIndex + 58;
                                next = ~next + ((next & ~0) << 1);
                                taskSeed = next % 128;
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        } else {
                            next = taskIndex + 58;
                            next = ~next + ((next & ~0) << 1);
                            taskSeed = next % 128;
                        }
                        IOUtil.close(connection);
                        current = taskIndex;
                        left = current & 0x41;
                        right = -(-(current | 0x41));
                        next = (left ^ right) + ((right & left) << 1);
                        taskSeed = next % 128;
                        current = taskIndex;
                        next = (current & 0x36) + (current | 0x36) - 1;
                        taskSeed = next % 128;
                        return;
                    }
                    // Normal-path cleanup, reached after both a 200 and a logged non-200: closes
                    // the response stream, then the connection.
                    if (connection != null) {
                        current = taskIndex;
                        left = current & 0x75;
                        next = left + (current ^ 0x75 | left);
                        taskSeed = next % 128;
                        try {
                            connection.getInputStream().close();
                            if (next % 2 == 0) {
                                int trap = 20 / 0;
                            }
                            next = taskSeed + 18 - 1;
                            taskIndex = next % 128;
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    } else {
                        next = taskSeed + 18 - 1;
                        taskIndex = next % 128;
                    }
                    IOUtil.close(connection);
                    current = taskIndex;
                    next = (current & 0x4e) + (current | 0x4e) - 0 - 1;
                    taskSeed = next % 128;
                    current = taskIndex;
                    next = (current & 0x36) + (current | 0x36) - 1;
                    taskSeed = next % 128;
                    return;
                }
                // Reached only through break noData, so there is no connection to release and null
                // is passed.
                IOUtil.close(null);
                current = taskSeed;
                next = (current & 0x1e) + (current | 0x1e);
                next = ~next + ((next & ~0) << 1);
                taskIndex = next % 128;
            }
        };
        // If the executor rejects the task, the error is logged and the report is dropped; callLr
        // still returns normally.
        try {
            LoadExecutor.execute(task);
            state = stateSeed;
            mix = (state ^ 0x6c) + ((state & 0x6c) << 1);
            mix = (mix & ~0) + (mix | 0xffffffff);
            stateIndex = mix % 128;
        } catch (Throwable e) {
            Logger.e("m load execute error :", e);
        }
        state = stateIndex;
        mix = ((state | 9) << 1) - (~state & 9 | state & ~9);
        stateSeed = mix % 128;
        if (mix % 2 == 0) {
            int trap = 63 / 0;
        }
    }

    /**
     * Starts an asynchronous load whose outcome reaches only the listener. The early guards report
     * "empty init info", "vpn not allowed", "network unavailable", "empty host" or "load execute
     * error". The queued task reports the rest. A null listener is allowed, since every callback
     * here is behind a null check.
     */
    public void loadPlacement(Context context, AdPlacement placement, AdLoadHandler.LoadListener listener) {
        int state = stateSeed;
        int mix = ((state | 0x33) << 1) - (state ^ 0x33);
        int left;
        int right;
        stateIndex = mix % 128;
        int parity = mix % 2;
        Logger.e(String.format("load placement : %s", placement.toString()));

        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            state = stateSeed;
            left = state ^ 0x39;
            right = -(-((state & 0x39) << 1));
            mix = (left & right) + (right | left);
            stateIndex = mix % 128;
            if (mix % 2 != 0) {
                int trap = 41 / 0;
            }
            if (listener != null) {
                state = stateSeed;
                left = state & 0x4b;
                mix = ((state | 0x4b) & ~left) - ~(left << 1) - 1;
                stateIndex = mix % 128;
                if (mix % 2 == 0) {
                    listener.onLoadFailed("empty init info");
                } else {
                    listener.onLoadFailed("empty init info");
                    int trap = 56 / 0;
                }
                state = stateSeed;
                mix = (state & 0x3d) + (state | 0x3d);
                stateIndex = mix % 128;
            }
            Logger.e("initinfo is null return");
            state = stateIndex;
            left = state & ~0x6b | ~state & 0x6b;
            right = (state & 0x6b) << 1;
            mix = (left & right) + (right | left);
            stateSeed = mix % 128;
            return;
        }
        // The VPN check runs only when the config disallows VPN; only then does
        // DeviceStatus.isVpnUsed decide whether the load stops.
        if (!shellConfig.isVpnAllowed()) {
            state = stateSeed;
            mix = (state & 0x6a) + (state | 0x6a);
            mix = (mix & ~0) + (mix | 0xffffffff);
            stateIndex = mix % 128;
            if (DeviceStatus.isVpnUsed()) {
                state = stateSeed;
                mix = ((state | 0x60) << 1) - (state ^ 0x60) - 1;
                stateIndex = mix % 128;
                if (listener != null) {
                    state = stateIndex;
                    mix = ((state ^ 0x63 | state & 0x63) << 1) - (~state & 0x63 | state & ~0x63);
                    stateSeed = mix % 128;
                    listener.onLoadFailed("vpn not allowed");
                    state = stateSeed;
                    mix = (state & ~0x3d | ~state & 0x3d) + ((state & 0x3d) << 1);
                    stateIndex = mix % 128;
                }
                state = stateSeed;
                left = (state | 0xf) << 1;
                right = -(~state & 0xf | state & ~0xf);
                mix = (left ^ right) + ((right & left) << 1);
                stateIndex = mix % 128;
                return;
            }
        }

        if (IOUtil.isNetworkUnavailable(context)) {
            mix = stateSeed + 37;
            stateIndex = mix % 128;
            if (mix % 2 != 0) {
                int trap = 81 / 0;
            }
            if (listener != null) {
                listener.onLoadFailed("network unavailable");
                state = stateIndex;
                left = (state ^ 0x39 | state & 0x39) << 1;
                right = -(~state & 0x39 | state & ~0x39);
                mix = ((left | right) << 1) - (right ^ left);
                stateSeed = mix % 128;
            }
            mix = stateSeed + 82;
            mix = ((mix | 0xffffffff) << 1) - ~mix;
            stateIndex = mix % 128;
            return;
        }
        String host = AdConfigHelper.getHost(context, AdModule.sdk);
        // A null or empty host fails the load with "empty host" and queues nothing.
        if (TextUtils.isEmpty(host)) {
            mix = stateSeed + 31;
            stateIndex = mix % 128;
            Logger.e("empty host");
            if (listener != null) {
                state = stateSeed;
                mix = (state & 0x6f) + (state | 0x6f);
                stateIndex = mix % 128;
                if (mix % 2 == 0) {
                    listener.onLoadFailed("empty host");
                } else {
                    listener.onLoadFailed("empty host");
                    ((AdLoader) null).hashCode();
                }
                state = stateSeed;
                left = (state | 0x13) << 1;
                right = -(~state & 0x13 | state & ~0x13);
                mix = (left ^ right) + ((right & left) << 1);
                stateIndex = mix % 128;
            }
            mix = stateIndex + 118 - 1;
            stateSeed = mix % 128;
            return;
        }
        // Unlike callLr, this URL carries no t parameter, and the mapp field is never added to
        // this body.
        String url = host + "/cl?v=7&plat=1&mv=127&sdkv=4.5.1";
        DeviceFields deviceInfo = DeviceFields.getInstance(context);
        Map<String, Object> params = new HashMap<>();
        String placementId = placement.getPlacementId();
        params.put("pid", placementId);
        params.put("width", Integer.toString(placement.getWidth()));
        params.put("height", Integer.toString(placement.getHeight()));
        params.put("device_id", deviceInfo.get("gaid"));
        params.put("con_type", DeviceFields.getConnectionType(context));
        params.put("maker", deviceInfo.get("device_manufacturer"));
        params.put("model", deviceInfo.get("model"));
        params.put("brand", deviceInfo.get("brand"));
        params.put("osv", deviceInfo.get("os_version"));
        // The JSON body is built from params first; cids, when present, is put straight into this
        // object afterwards.
        JSONObject body = new JSONObject(params);
        try {
            // cids is added only when the placement's config has a non-zero cids mode. A
            // JSONException from buildCids or put is logged, and the request still goes out
            // without cids.
            AdConfig config = shellConfig.getAdConfig(placementId);
            if (config.getCidsMode() != 0) {
                state = stateIndex;
                mix = (state & 0xc) + (state | 0xc);
                mix = ~mix + ((mix & ~0) << 1);
                stateSeed = mix % 128;
                body.put("cids", buildCids(context, config));
                state = stateIndex;
                mix = ((state | 0x27) << 1) - (state ^ 0x27);
                stateSeed = mix % 128;
            }
            state = stateIndex;
            left = state & ~0x51 | ~state & 0x51;
            right = (state & 0x51) << 1;
            mix = (left ^ right) + ((right & left) << 1);
            stateSeed = mix % 128;
        } catch (JSONException e) {
            Logger.e("cids error");
        }
        try {
            // The network work happens in CampaignLoadTask, and every listener callback from there
            // runs on the executor thread, not on the caller's thread.
            LoadExecutor.execute(new CampaignLoadTask(this, body, listener, url, context));
            state = stateIndex;
            mix = (state & ~0x41 | ~state & 0x41) + ((state & 0x41) << 1);
            stateSeed = mix % 128;
        } catch (Throwable error) {
            Logger.e("load execute error :", error);
            if (listener != null) {
                listener.onLoadFailed("load execute error");
                mix = stateSeed + 78 - 1;
                stateIndex = mix % 128;
            }
        }
        state = stateIndex;
        mix = ((state | 0x13) << 1) - (state ^ 0x13);
        stateSeed = mix % 128;
    }

    /**
     * Gzips data in memory for both request paths. On an IOException the error is logged and
     * whatever bytes reached the buffer are returned. That result may be empty or a partial
     * stream, but toByteArray never yields null.
     */
    static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            int state = stateSeed;
            int both = state & 0x57;
            int left = (state ^ 0x57 | both) << 1;
            int right = -((state | 0x57) & ~both);
            int mix = (left ^ right) + ((right & left) << 1);
            stateIndex = mix % 128;
        } catch (IOException e) {
            Logger.e("gzip compress error.", e);
        }
        byte[] compressed = out.toByteArray();
        int state = stateIndex;
        int mix = ((state | 0x17) << 1) - (state ^ 0x17);
        stateSeed = mix % 128;
        if (mix % 2 == 0) {
            int trap = 46 / 0;
        }
        return compressed;
    }
}
