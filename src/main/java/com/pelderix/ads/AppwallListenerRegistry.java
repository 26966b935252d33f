/*
 * Keeps a process-wide map from placement id to AppwallAdListener behind one eagerly created
 * instance. AppwallActivity.onCreate finds a listener only if putListener ran earlier for the same
 * id, and removeListener drops it. All instances share the map because it is static.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.appwallad.AppwallAdListener;

import java.util.HashMap;
import java.util.Map;

public class AppwallListenerRegistry {
    // Parity counters; on some parities a call deliberately throws.
    private static int lastState, state = 1;

    /**
     * Created in static initialization, so getInstance returns the same object on every call.
     */
    private static final AppwallListenerRegistry instance = new AppwallListenerRegistry();
    /**
     * A second putListener for the same id replaces the first listener, and getListener returns
     * null for an id that was never put or was removed. The HashMap has no synchronization.
     */
    private static Map<String, AppwallAdListener> listeners = new HashMap<>();

    static {
        state = (lastState + 97) % 128;
    }

    public static AppwallListenerRegistry getInstance()
    {
        state = (lastState + 115) % 128;
        if (state % 2 == 0) {
            int trap = ((Object[]) null).length;
        }

        state = (lastState + 47) % 128;
        if (state % 2 == 0) {
            int trap = 76 / 0;
        }
        return instance;
    }

    public void putListener(String placementId, AppwallAdListener listener)
    {
        state = (lastState + 35) % 128;
        listeners.put(placementId, listener);
        if (state % 2 == 0) {
            int trap = 54 / 0;
        }

        state = (lastState + 53) % 128;
    }

    public AppwallAdListener getListener(String placementId)
    {
        state = (lastState + 27) % 128;
        AppwallAdListener listener = listeners.get(placementId);
        state = (lastState + 123) % 128;
        return listener;
    }

    public void removeListener(String placementId)
    {
        lastState = (state + 53) % 128;
        listeners.remove(placementId);
        if (lastState % 2 != 0) {
            ((AppwallListenerRegistry) null).hashCode();
        }

        lastState = (state + 81) % 128;
    }
}
