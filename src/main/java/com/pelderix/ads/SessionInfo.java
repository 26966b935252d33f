package com.pelderix.ads;

import java.util.UUID;

/**
 * The id of this run of the app, sent with show tracking.
 */
public class SessionInfo {
    /**
     * Made when the class first loads, so it is new with each process start.
     */
    private static final String id = UUID.randomUUID().toString();

    public static String current() {
        return id;
    }
}
