package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings the app hands in (a JSON text): the host of each module, whether requests may go
 * out over a VPN, the app key of each network type, the app's own key and the placements by id.
 */
public class ShellConfig {
    private final Map<AdModule, String> hosts = new HashMap<>();
    private final boolean vpnAllowed;
    private final String appKey;
    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, AdConfig> placements = new LinkedHashMap<>();

    public ShellConfig(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject hostsJson = root.optJSONObject("hosts");
        // Only keys named after AdModule constants are read. A module with no entry gives null
        // from getHost.
        for (AdModule module : AdModule.values()) {
            if (hostsJson != null && hostsJson.has(module.name())) {
                hosts.put(module, hostsJson.getString(module.name()));
            }
        }
        // A missing vpn entry means VPN is allowed.
        vpnAllowed = root.optBoolean("vpn", true);
        // A missing app_key gives "", not null.
        appKey = root.optString("app_key");
        JSONObject keys = root.optJSONObject("app_keys");
        if (keys != null) {
            JSONArray names = keys.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                appKeys.put(names.getString(i), keys.getString(names.getString(i)));
            }
        }
        JSONArray list = root.optJSONArray("placements");
        for (int i = 0; list != null && i < list.length(); i++) {
            AdConfig config = new AdConfig(list.getJSONObject(i));
            // When two placements share an id the later settings win, but at the first one's
            // position in the LinkedHashMap.
            placements.put(config.getId(), config);
        }
    }

    public String getHost(AdModule module) {
        return hosts.get(module);
    }

    public boolean isVpnAllowed() {
        return vpnAllowed;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getAppKeys() {
        return appKeys;
    }

    public Map<String, AdConfig> getPlacements() {
        return placements;
    }

    /**
     * The placement's settings; a placement the settings do not name gets default ones, so a
     * request for it still goes out and the server answers for it.
     */
    public AdConfig getAdConfig(String placementId) {
        AdConfig config = placements.get(placementId);
        // A new default object each call, never stored in placements.
        return config != null ? config : new AdConfig(new JSONObject());
    }
}
