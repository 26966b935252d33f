// Stand-in for the Vungle SDK's VunglePub: only the members this SDK calls. Not the real SDK.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> playablePlacements = new HashSet<>();
    // Tasks posted before a reset() are dropped.
    private int generation;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    /** For tests of the code that uses this stand-in: forgets listeners, playable ads and pending callbacks. */
    public static void reset() {
        instance.listeners.clear();
        instance.playablePlacements.clear();
        instance.generation++;
    }

    /**
     * This stub ignores the context and the placement ids and fails only on an empty app id, so
     * loadAd later accepts any non-empty placement.
     */
    public void init(Context context, final String appId, String[] placementIds, final VungleInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailure(new IllegalArgumentException("empty app id"));
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public void addEventListeners(VungleAdEventListener... newListeners) {
        listeners.addAll(Arrays.asList(newListeners));
    }

    public void removeEventListeners(VungleAdEventListener... oldListeners) {
        listeners.removeAll(Arrays.asList(oldListeners));
    }

    public void loadAd(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    for (VungleAdEventListener listener : currentListeners()) {
                        listener.onUnableToPlayAd(placementId, "invalid placement");
                    }
                    return;
                }
                // Any non-empty placement becomes playable at once here with nothing downloaded,
                // while Vungle first fetches an ad.
                playablePlacements.add(placementId);
                for (VungleAdEventListener listener : currentListeners()) {
                    listener.onAdAvailabilityUpdate(placementId, true);
                }
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playablePlacements.contains(placementId);
    }

    public void playAd(final String placementId, AdConfig config) {
        if (!playablePlacements.remove(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (VungleAdEventListener listener : currentListeners()) {
                        listener.onUnableToPlayAd(placementId, "ad not playable");
                    }
                }
            });
            return;
        }
        // Start and an end that reports a full view and a call-to-action click follow each other
        // at once here, while Vungle shows the ad and reports what the user did.
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : currentListeners()) {
                    listener.onAdStart(placementId);
                }
                for (VungleAdEventListener listener : currentListeners()) {
                    listener.onAdEnd(placementId, true, true);
                }
            }
        });
    }

    private List<VungleAdEventListener> currentListeners() {
        return new ArrayList<>(listeners);
    }

    private void post(final Runnable task) {
        final int postedGeneration = generation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (postedGeneration == generation) {
                    task.run();
                }
            }
        });
    }
}
