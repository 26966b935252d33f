package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONObject;

/**
 * Tracking reports: a POST to the tracking host's path, its body the given JSON with the package,
 * network type and placement id added, written like every other request body.
 */
public class TrackingRequests {

    public static void sendAtReport(Context context, JSONObject body, String path, String packageName, String adType, String placementId) {
        String host = AdConfigHelper.getHost(context, AdModule.tk);
        // With no tk host nothing is sent and the caller hears nothing.
        if (TextUtils.isEmpty(host)) {
            Logger.e("empty tk host");
            return;
        }
        try {
            // The caller's JSON is changed in place. Existing pkg, at and pid keys are
            // overwritten.
            body.put("pkg", packageName);
            body.put("at", adType);
            body.put("pid", placementId);
            NetworkInfo info = NetworkInfo.buildPostInfo(host + path, DeviceFields.getInstance(context).getRequestHeaders(context), ByteEncoder.encode(body.toString()));
            // With a null callback no one hears the result. Failures in building or sending are
            // only logged.
            NetworkExecutor.getInstance().doNetRequest(context, info, null);
        } catch (Exception e) {
            Logger.e("sendAtReport error", e);
        }
    }
}
