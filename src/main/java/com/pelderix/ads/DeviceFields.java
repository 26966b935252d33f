/*
 * Collects the device fields once per process into a map that later calls read by key. The
 * singleton is built from the application context on the first getInstance, so the locale and
 * carrier are those of that moment and are not refreshed. getConnectionType is the one value read
 * fresh on each call. getDinfo joins the stored fields and the connection type into the JSON that
 * the screens' scripts receive. getRequestHeaders gives the headers for requests.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The device fields the requests carry, by key: gaid, device_manufacturer, model, brand,
 * os_version, ua, package_name, sdk, carrier, lang, lang_code.
 */
public class DeviceFields {
    private static DeviceFields instance;
    private final Map<String, String> values = new HashMap<>();

    private DeviceFields(Context context) {
        // No advertising id service is at hand: a random id kept in the app's preferences
        // stands for it.
        SharedPreferences prefs = context.getSharedPreferences("adt_device", Context.MODE_PRIVATE);
        // On the first run no id is stored, so a random one is made and written with apply, which
        // writes asynchronously. Later instances, in this process and in later ones, reuse it
        // until the app's data is cleared.
        String gaid = prefs.getString("gaid", null);
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
            prefs.edit().putString("gaid", gaid).apply();
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        values.put("gaid", gaid);
        values.put("device_manufacturer", Build.MANUFACTURER);
        values.put("model", Build.MODEL);
        values.put("brand", Build.BRAND);
        values.put("os_version", Build.VERSION.RELEASE);
        // The http.agent property may be null, and HashMap keeps the null, so getRequestHeaders
        // then sends a null User-Agent value.
        values.put("ua", System.getProperty("http.agent"));
        values.put("package_name", context.getPackageName());
        values.put("sdk", "4.5.1");
        // When the telephony service is absent, carrier is stored as null instead of failing.
        values.put("carrier", telephony == null ? null : telephony.getNetworkOperatorName());
        // For a US English locale, lang is "en" and lang_code is "en_US", as Locale.toString gives
        // it.
        values.put("lang", Locale.getDefault().getLanguage());
        values.put("lang_code", Locale.getDefault().toString());
    }

    public static synchronized DeviceFields getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed on, so the long-lived singleton does not hold
            // on to an Activity.
            instance = new DeviceFields(context.getApplicationContext());
        }
        return instance;
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * 0 no network, 1 other, 2 wifi, 3 mobile.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or a network that is not connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        // Types other than wifi and mobile give 1; an ethernet connection, for example, returns 1.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 3 : 1;
    }

    /**
     * The device fields and the placement id that the screens' "sdk" JavaScript objects give for
     * getDinfo, as JSON text.
     */
    public static String getDinfo(Context context, String placementId) {
        DeviceFields deviceInfo = getInstance(context);
        // The params sit in a HashMap, so the key order of the JSON text is not fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("did", deviceInfo.get("gaid"));
        params.put("placement_id", placementId);
        params.put("app_id", deviceInfo.get("package_name"));
        params.put("make", deviceInfo.get("device_manufacturer"));
        params.put("brand", deviceInfo.get("brand"));
        params.put("model", deviceInfo.get("model"));
        params.put("osv", deviceInfo.get("os_version"));
        params.put("sdkv", deviceInfo.get("sdk"));
        params.put("con_type", getConnectionType(context));
        params.put("carrier", deviceInfo.get("carrier"));
        params.put("lang", deviceInfo.get("lang"));
        params.put("lang_code", deviceInfo.get("lang_code"));
        return new JSONObject(params).toString();
    }

    public Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // An octet-stream type fits the gzipped and encoded bodies that ByteEncoder produces.
        headers.put("Content-Type", "application/octet-stream");
        headers.put("User-Agent", get("ua"));
        return headers;
    }
}
