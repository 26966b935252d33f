package com.pelderix.ads;

import com.aiming.mdt.sdk.util.Constants;

/**
 * A request body from its JSON text: UTF-8, gzip, then DeviceEncoder, as AdLoader writes it.
 */
public class ByteEncoder {

    public static byte[] encode(String text) {
        // These are the same steps CampaignLoadTask uses to build its /cl body.
        return DeviceEncoder.encode(AdLoader.gzipCompress(text.getBytes(Constants.UTF_8)));
    }
}
