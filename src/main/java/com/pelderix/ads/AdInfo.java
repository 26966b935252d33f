/*
 * Wraps one campaign's JSON object and reads each field from it on every call through the opt
 * getters. Nothing is copied or cached. A missing or mistyped key gives "" for strings, 0 for
 * numbers and an empty list for trackers rather than an exception.
 */
package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One campaign of a /cl answer. toString gives the campaign's JSON text as the server sent it.
 */
public class AdInfo {
    private final JSONObject json;

    public AdInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getAdId() {
        return json.optString("ad_id");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public String getClickUrl() {
        return json.optString("click_url");
    }

    public List<String> getClickTrackers() {
        List<String> trackers = new ArrayList<>();
        // Each call builds a new list. When "click_trackers" is missing or not an array, the null
        // check ends the loop at once and the list comes back empty.
        JSONArray array = json.optJSONArray("click_trackers");
        for (int i = 0; array != null && i < array.length(); i++) {
            trackers.add(array.optString(i));
        }
        return trackers;
    }

    public String getPackageName() {
        return json.optString("pkg");
    }

    public String getImageUrl() {
        return json.optString("img");
    }

    public String getIconUrl() {
        return json.optString("icon");
    }

    public String getVideoUrl() {
        return json.optString("video");
    }

    /**
     * optInt also turns numeric text such as "5" into 5, and a missing key gives 0.
     */
    public int getSc() {
        return json.optInt("sc");
    }

    public long getExpireTime() {
        return json.optLong("expire_time");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
