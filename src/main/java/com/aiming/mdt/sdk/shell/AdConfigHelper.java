package com.aiming.mdt.sdk.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelderix.ads.AdConfig;
import com.pelderix.ads.AdEntry;
import com.pelderix.ads.AdModule;
import com.pelderix.ads.Logger;
import com.pelderix.ads.ShellConfig;
import com.pelderix.ads.VungleInit;

import org.json.JSONException;

/**
 * The settings the app hands in (a JSON text), kept in the app's SharedPreferences.
 */
public class AdConfigHelper {
    private static final String PREFS = "adt_shell_config";
    private static final String KEY = "config";

    private static String cachedJson;
    private static ShellConfig cached;

    /**
     * Keeps the app's settings, null removes them, and starts Vungle with them.
     */
    public static void saveConfig(Context context, String json) {
        // commit blocks until the settings are written, so the next read sees them.
        prefs(context).edit().putString(KEY, json).commit();
        VungleInit.init(context);
    }

    /**
     * The saved settings, or null when there are none or they cannot be read.
     */
    public static synchronized ShellConfig getShellConfig(Context context) {
        // The stored text is read on every call but parsed only when it changed; equal text
        // returns the same ShellConfig.
        String json = prefs(context).getString(KEY, null);
        if (TextUtils.isEmpty(json)) {
            cachedJson = null;
            cached = null;
        } else if (!json.equals(cachedJson)) {
            try {
                cached = new ShellConfig(json);
            } catch (JSONException e) {
                Logger.e("bad settings", e);
                cached = null;
            }
            cachedJson = json;
        }
        return cached;
    }

    public static String getHost(Context context, AdModule module) {
        ShellConfig config = getShellConfig(context);
        return config == null ? null : config.getHost(module);
    }

    /**
     * The placement of the settings last read that has this id, or whose network entry has it.
     */
    public static synchronized AdConfig getPById(String id) {
        // Looks only at the cache, so this is null until getShellConfig has read settings.
        if (cached == null || id == null) {
            return null;
        }
        AdConfig config = cached.getPlacements().get(id);
        if (config != null) {
            return config;
        }
        // Falls back to scanning every placement's network entries; the first match in map order
        // wins.
        for (AdConfig placement : cached.getPlacements().values()) {
            for (AdEntry entry : placement.getAdEntries().values()) {
                if (id.equals(entry.getPlacementId())) {
                    return placement;
                }
            }
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
