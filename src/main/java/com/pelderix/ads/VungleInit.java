/*
 * Starts the Vungle SDK. It takes the type-4 entry's id from each placement in the stored settings
 * and passes those ids with the type-4 app key, and the success callback sets the shared
 * initialized flag. Without stored settings it only logs and does nothing else.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts Vungle with the app key of network type "4" and the placements' Vungle ids; the Vungle
 * adapter loads only once this has succeeded.
 */
public class VungleInit {
    /**
     * Volatile, so other threads see the callback's write. Only onSuccess sets it, and nothing
     * here ever clears it.
     */
    static volatile boolean initialized = false;

    public static void init(Context context) {
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            Logger.e("vungle init: empty shellConfig");
            return;
        }
        List<String> ids = new ArrayList<>();
        for (AdConfig config : shellConfig.getPlacements().values()) {
            AdEntry entry = config.getAdEntries().get("4");
            if (entry != null) {
                ids.add(entry.getPlacementId());
            }
        }
        // If the settings have no "4" key, the app key passed is null. A failure is only logged
        // and leaves initialized false.
        VunglePub.getInstance().init(context, shellConfig.getAppKeys().get("4"), ids.toArray(new String[0]), new VungleInitListener() {
            @Override
            public void onSuccess() {
                initialized = true;
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.e("vungle init error", error);
            }
        });
    }
}
