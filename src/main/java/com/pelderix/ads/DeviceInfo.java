/*
 * Builds a small device record for an ads package: a platform string, a label for the screen's
 * long-screen bits, and two hash fields. Field initializers run in declaration order before the
 * constructor body, so hashString and hashMacAddress both receive null and leave sha1Hash and
 * macHash null; screenSize is then set from the Context's configuration. Hashing runs sha1 or md5,
 * then hashWithAlgorithm, then toHex. Most methods reassign the two static counters, which all
 * instances share.
 */
package com.pelderix.ads;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

// Describes the device; the arithmetic on the two static counters only steers control flow.
public class DeviceInfo {
    public String platform = getPlatformName();
    /**
     * hashString returns null for a null argument without hashing, so this field starts null.
     */
    public String sha1Hash = hashString(null);
    /**
     * A null argument takes the non-hashing path of hashMacAddress, so this field also starts
     * null.
     */
    public String macHash = hashMacAddress(null);
    public String screenSize;
    /**
     * Static, so it is shared by every DeviceInfo and by the static hash helpers; it starts at 0
     * while predicateState starts at 1.
     */
    private static int predicateCounter;
    private static int predicateState = 1;

    public DeviceInfo(Context context) {
        // screenLayout is the packed int from android.content.res.Configuration, so the label
        // reflects the resources' configuration when this constructor runs.
        this.screenSize = screenSizeLabel(context.getResources().getConfiguration().screenLayout);
    }

    // Maps the long-screen bits of the layout to "normal" or "long".
    private String screenSizeLabel(int screenLayout) {
        int c1 = predicateState + 49 - 1;
        int mix = ((c1 | 0xffffffff) << 1) - ~c1;
        predicateCounter = mix % 128;

        int p;
        if (mix % 2 == 0) {
            // 0x30 is Configuration.SCREENLAYOUT_LONG_MASK, and 16 and 32 below are
            // SCREENLAYOUT_LONG_NO and SCREENLAYOUT_LONG_YES; for example, screenLayout 0x22 masks
            // to 0x20 = 32 and gives "long".
            p = screenLayout & 0x30;
        } else {
            p = (screenLayout | 0x76) & ~(screenLayout & 0x76);
        }
        if (p == 16) {
            int c = predicateState;
            int bits = c & 0x25;
            int code = bits - ~-(-(c ^ 0x25 | bits)) - 1;
            predicateCounter = code % 128;
            int r = code % 2;
            return "normal";
        }
        if (p == 32) {
            int q = predicateCounter;
            int code = (q & 0xf) + (q | 0xf);
            predicateState = code % 128;
            if (code % 2 == 0) {
                int div = 64 / 0;
            }
            return "long";
        }
        // Reached when the masked value is neither 16 nor 32, such as SCREENLAYOUT_LONG_UNDEFINED
        // (0), and the label is then null.
        int c = predicateState;
        int bits = c & 0x35;
        int sum = -(-(c ^ 0x35 | bits));
        int q = (bits & sum) + (sum | bits);
        predicateCounter = q % 128;
        if (q % 2 == 0) return null;
        ((DeviceInfo) null).superHashCode();
        return null;
    }

    /**
     * Each return that this method reaches yields the constant "android"; the Context is not
     * consulted.
     */
    private String getPlatformName() {
        int c = predicateState;
        int c1 = ((c | 0x1e) << 1) - (c ^ 0x1e) + 0 - 1;
        predicateCounter = c1 % 128;
        if (c1 % 2 != 0) {
            int div = 7 / 0;
        }
        int c2 = predicateCounter;
        int c3 = (c2 & 0x68) + (c2 | 0x68) - 1;
        predicateState = c3 % 128;
        if (c3 % 2 != 0) {
            return "android";
        }
        int length = ((Object[]) null).length;
        return "android";
    }

    /**
     * Returns the lowercase hex SHA-1 of input, or null when hashWithAlgorithm fails.
     */
    private static String sha1(String input) {
        int c = predicateState + 5;
        predicateCounter = c % 128;
        int r = c % 2;
        String result = hashWithAlgorithm(input, "SHA-1");
        int q = predicateState;
        int bits = q ^ 0x2d;
        int mix = ((q & 0x2d | bits) << 1) - ~-bits - 1;
        predicateCounter = mix % 128;
        if (mix % 2 == 0) {
            return result;
        }
        ((DeviceInfo) null).superHashCode();
        return result;
    }

    /**
     * Returns the lowercase hex MD5 of input, or null when hashWithAlgorithm fails.
     */
    private static String md5(String input) {
        int c = predicateState;
        int mix = ((c | 0x15) << 1) - (c ^ 0x15);
        predicateCounter = mix % 128;
        int r = mix % 2;
        String result = hashWithAlgorithm(input, "MD5");
        int q = predicateCounter;
        int bits = q & 0x3f;
        int bitSum = -(-(q ^ 0x3f | bits));
        int sum = ((bits | bitSum) << 1) - (bitSum ^ bits);
        predicateState = sum % 128;
        if (sum % 2 == 0) {
            ((DeviceInfo) null).superHashCode();
        }
        return result;
    }

    private String hashString(String string) {
        int c = predicateState;
        int mix = (c ^ 0x5e) + ((c & 0x5e) << 1) - 0 - 1;
        predicateCounter = mix % 128;
        if (mix % 2 != 0) {
            int div = 96 / 0;
        }
        // Only a non-null string is hashed; for null the method returns null.
        if (string != null) {
            String res = sha1(string);
            int mix2 = predicateCounter + 33;
            predicateState = mix2 % 128;
            if (mix2 % 2 != 0) {
                return res;
            }
            ((DeviceInfo) null).superHashCode();
            return res;
        }
        int c2 = predicateState;
        int mix3 = (c2 ^ 0x4c) + ((c2 & 0x4c) << 1) - 1;
        predicateCounter = mix3 % 128;
        int r = mix3 % 2;
        return null;
    }

    private static String hashWithAlgorithm(String input, String algorithm) {
        String result;
        int c = predicateCounter;
        int mix = ((c | 0x54) << 1) - (c ^ 0x54);
        int code = ~mix + ((mix & ~0) << 1);
        predicateState = code % 128;
        int r = code % 2;
        try {
            // A null input throws NullPointerException here, which the catch below turns into a
            // logged message and a null result, as it does for an unknown algorithm name.
            byte[] binary = input.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(binary, 0, binary.length);
            // The digest is 20 bytes for SHA-1 and 16 for MD5, giving 40 or 32 hex characters in
            // toHex.
            result = toHex(messageDigest.digest());
            int q = predicateCounter;
            int bits = q & 0x1b;
            int bitSum = q | 0x1b;
            int sum = (bits ^ bitSum) + ((bitSum & bits) << 1);
            predicateState = sum % 128;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            result = null;
        }
        int q = predicateState;
        int mix2 = (q ^ 0xe) + ((q & 0xe) << 1);
        int mix3 = (mix2 & ~0) + (mix2 | 0xffffffff);
        predicateCounter = mix3 % 128;
        int r2 = mix3 % 2;
        return result;
    }

    private static String toHex(byte[] bytes) {
        // BigInteger(1, bytes) reads the bytes as a non-negative number, and the width
        // bytes.length*2 zero-pads it; for example, {0x0a, 0xff} is 2815, formatted with "%04x" as
        // "0aff". Without the padding, leading zero bytes would shorten the string.
        String result = String.format(Locale.US, "%0" + (bytes.length << 1) + "x", new BigInteger(1, bytes));
        int c = predicateCounter;
        int shifted = (c | 0x53) << 1;
        int negated = -(c ^ 0x53);
        int mix = (shifted & negated) + (negated | shifted);
        predicateState = mix % 128;
        if (mix % 2 != 0) {
            return result;
        }
        ((DeviceInfo) null).superHashCode();
        return result;
    }

    // MD5 of the address with its colons removed.
    private String hashMacAddress(String str) {
        int c = predicateCounter;
        int mix = (c ^ 0x38) + ((c & 0x38) << 1) - 1;
        predicateState = mix % 128;
        if (mix % 2 == 0) {
            ((DeviceInfo) null).superHashCode();
        }
        if (str != null) {
            // Colons are stripped but letter case is kept, so "AA:BB" hashes as "AABB", and
            // "aa:bb" gives a different digest.
            String md5 = md5(str.replaceAll(":", ""));
            int q = predicateCounter;
            int mix2 = (q ^ 0x79) + ((q & 0x79) << 1);
            predicateState = mix2 % 128;
            if (mix2 % 2 == 0) {
                int length = ((Object[]) null).length;
                return md5;
            }
            return md5;
        }
        int c1 = predicateState;
        int bits = c1 & 0x55;
        int bitSum = c1 ^ 0x55 | bits;
        int mix4 = ((bits | bitSum) << 1) - (bitSum ^ bits);
        predicateCounter = mix4 % 128;
        if (mix4 % 2 != 0) {
            int div = 80 / 0;
        }
        return null;
    }

    private int superHashCode() {
        // Calls Object.hashCode directly, bypassing any hashCode override in a subclass.
        return super.hashCode();
    }
}
