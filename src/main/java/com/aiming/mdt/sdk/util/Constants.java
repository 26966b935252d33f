/*
 * Holds the UTF-8 charset as one shared constant.
 */
package com.aiming.mdt.sdk.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Constants {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
