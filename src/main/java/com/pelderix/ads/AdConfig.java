package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One placement's settings, read from its entry in the settings JSON: id, ad type, ad mark, cids
 * mode, danmaku flag, the network entries by network type (in the settings' order) and the network
 * types whose clicks may be reported.
 */
public class AdConfig {
    private final String id;
    private final int adType;
    private final int adMark;
    private final int cidsMode;
    private final boolean danmakuEnabled;
    private final Map<String, AdEntry> adEntries = new LinkedHashMap<>();
    private final Set<Integer> clickTypes = new HashSet<>();

    public AdConfig(JSONObject json) {
        // id is null when missing, while the other strings read here default to "".
        id = json.optString("id", null);
        adType = json.optInt("ad_type");
        // ad_mark defaults to 1 when missing; the other numbers default to 0 and danmaku to false.
        adMark = json.optInt("ad_mark", 1);
        cidsMode = json.optInt("cids");
        danmakuEnabled = json.optBoolean("danmaku");
        JSONArray networks = json.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            // Keyed by network type: a later entry of the same type replaces the earlier but keeps
            // its place in the order.
            adEntries.put(network.optString("type"), new AdEntry(network.optString("id")));
        }
        JSONArray clicks = json.optJSONArray("clicks");
        for (int i = 0; clicks != null && i < clicks.length(); i++) {
            // A value in clicks that is not a number becomes 0.
            clickTypes.add(clicks.optInt(i));
        }
    }

    public String getId() {
        return id;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdMark() {
        return adMark;
    }

    public int getCidsMode() {
        return cidsMode;
    }

    public boolean isDanmakuEnabled() {
        return danmakuEnabled;
    }

    public Map<String, AdEntry> getAdEntries() {
        return adEntries;
    }

    /**
     * Package-private; code outside the package goes through AdClickHandler.isAllowed.
     */
    boolean isClickAllowed(int networkType) {
        return clickTypes.contains(networkType);
    }
}
