package com.pelderix.ads;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Names of the files kept in the cache dir: the MD5 of the url they were fetched from.
 */
public class FileNames {

    public static String toName(String url) {
        try {
            // String.valueOf turns a null url into "null", so null still names a file.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so every name is exactly 32 hex characters.
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
