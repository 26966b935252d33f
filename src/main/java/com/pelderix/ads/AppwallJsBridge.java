package com.pelderix.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "sdk" JavaScript object of the app wall and web screens: the device and placement calls
 * the interstitial and video bridges give, and close.
 */
public class AppwallJsBridge {
    final Activity activity;
    final String placementId;

    public AppwallJsBridge(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    @JavascriptInterface
    public String getDid() {
        return DeviceFields.getInstance(activity).get("gaid");
    }

    @JavascriptInterface
    public String getDinfo() {
        DeviceFields deviceInfo = DeviceFields.getInstance(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("did", deviceInfo.get("gaid"));
        params.put("placement_id", placementId);
        params.put("app_id", deviceInfo.get("package_name"));
        params.put("make", deviceInfo.get("device_manufacturer"));
        params.put("brand", deviceInfo.get("brand"));
        params.put("model", deviceInfo.get("model"));
        params.put("osv", deviceInfo.get("os_version"));
        params.put("sdkv", deviceInfo.get("sdk"));
        params.put("con_type", DeviceFields.getConnectionType(activity));
        params.put("carrier", deviceInfo.get("carrier"));
        params.put("lang", deviceInfo.get("lang"));
        params.put("lang_code", deviceInfo.get("lang_code"));
        return new JSONObject(params).toString();
    }

    @JavascriptInterface
    public String getPlacementId() {
        return placementId;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
