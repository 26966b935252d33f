/*
 * Keeps name/value pairs in insertion order, duplicates included. add builds them, encodeUtf8
 * writes them as a URL-encoded query, parsePairs reads such a query back, and iteration walks the
 * pairs in order.
 */
package com.pelderix.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Query pairs: built with add and written with encodeUtf8, or read from a query with parsePairs.
 */
public class FormData implements Iterable<FormData.NameValue> {
    private final List<NameValue> pairs = new ArrayList<>();

    public static class NameValue {
        public final String name;
        public final String value;

        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public FormData add(String name, Object value) {
        // A null value becomes "" and any other object its String.valueOf text, so add("a",
        // null).add("n", 3) later encodes as "a=&n=3".
        pairs.add(new NameValue(name, value == null ? "" : String.valueOf(value)));
        return this;
    }

    public String encodeUtf8() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValue pair : pairs) {
                // '&' goes only between pairs, so no pairs encode as "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so "a b" is written as "a+b".
                sb.append(URLEncoder.encode(pair.name, "UTF-8")).append('=').append(URLEncoder.encode(pair.value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static FormData parsePairs(String query) {
        FormData data = new FormData();
        try {
            // "a=1&&b" yields the pairs (a, "1") and (b, ""), because the empty piece between the
            // two '&' is skipped. A null query throws.
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                // Only the first '=' splits a pair, so "x=a=b" gives the name x and the value
                // "a=b".
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // Decoding turns '+' back into a space. A malformed %-escape throws
                // IllegalArgumentException, which this catch does not take.
                data.add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    @Override
    public Iterator<NameValue> iterator() {
        return pairs.iterator();
    }
}
