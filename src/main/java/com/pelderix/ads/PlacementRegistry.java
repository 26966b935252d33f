package com.pelderix.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Unity placements that have been ready; each one's task runs the first time it is ready.
 */
public class PlacementRegistry {
    private static final Set<String> registered = new HashSet<>();

    public static void register(String placementId, Runnable task) {
        // Only the add is locked. The task runs outside the lock, so a concurrent second call
        // returns before the first task ends.
        synchronized (registered) {
            if (!registered.add(placementId)) {
                return;
            }
        }
        task.run();
    }
}
