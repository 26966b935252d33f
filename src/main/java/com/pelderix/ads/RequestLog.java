package com.pelderix.ads;

/**
 * The handler an AdTask carries.
 */
public class RequestLog {
}
