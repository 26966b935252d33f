// Stand-in for the Unity Ads SDK's UnityAds: only the members this SDK calls. Not the real SDK.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private static IUnityAdsListener listener;
    private static boolean initialized;
    // Placement ids asked about before initialization; each gets onUnityAdsReady once it completes.
    private static final Set<String> waitingPlacements = new LinkedHashSet<>();
    // Tasks posted before a reset() are dropped.
    private static int generation;

    private UnityAds() {
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener newListener) {
        listener = newListener;
        if (TextUtils.isEmpty(gameId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                for (final String placementId : waitingPlacements) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUnityAdsReady(placementId);
                            }
                        }
                    });
                }
                waitingPlacements.clear();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener newListener) {
        listener = newListener;
    }

    public static boolean isReady(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        if (!initialized) {
            waitingPlacements.add(placementId);
            return false;
        }
        // Once initialized, every non-empty placement counts as ready in this stub, while Unity
        // Ads answers per placement from its own ad fill.
        return true;
    }

    public static void show(Activity activity, final String placementId) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        // Here start, click and a COMPLETED finish all arrive in one main-thread task with no ad
        // shown, while Unity Ads opens a full-screen ad and reports the finish when it closes.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
                if (listener instanceof IUnityAdsExtendedListener) {
                    ((IUnityAdsExtendedListener) listener).onUnityAdsClick(placementId);
                }
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    /** For tests of the code that uses this stand-in: forgets the listener, initialization and pending callbacks. */
    public static void reset() {
        listener = null;
        initialized = false;
        waitingPlacements.clear();
        generation++;
    }

    private static void post(final Runnable task) {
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
