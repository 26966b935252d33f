package com.pelderix.ads;

/**
 * The last step of a request body. The code holds no scheme or key for it, so the bytes are
 * handed on as they are.
 */
public class DeviceEncoder {

    /**
     * Returns the very array it was given, so a later change to it reaches the caller's bytes.
     */
    public static byte[] encode(byte[] data) {
        return data;
    }
}
