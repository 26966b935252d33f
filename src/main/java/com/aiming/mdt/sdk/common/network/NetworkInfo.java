/*
 * Holds one request's url, method, headers and optional body, and then the status code and body
 * text that NetworkExecutor writes into it. The answer fields are package-private, so only code in
 * this package sets them.
 */
package com.aiming.mdt.sdk.common.network;

import java.util.Map;

/**
 * One request (url, method, headers, body) and, once it ran, its answer.
 */
public class NetworkInfo {
    final String url;
    final String method;
    final Map<String, String> headers;
    byte[] reqContent;
    /**
     * This stays 0 until an answer arrives, so it is also 0 when the request fails before any
     * response.
     */
    int responseCode;
    String respMsg;

    private NetworkInfo(String url, String method, Map<String, String> headers, byte[] reqContent) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.reqContent = reqContent;
    }

    public static NetworkInfo buildPostInfo(String url, Map<String, String> headers, byte[] content) {
        return new NetworkInfo(url, "POST", headers, content);
    }

    /**
     * The body is kept for GET too, and NetworkExecutor writes any non-null body.
     */
    public static NetworkInfo buildGetInfo(String url, Map<String, String> headers, byte[] content) {
        return new NetworkInfo(url, "GET", headers, content);
    }

    public void setReqContent(byte[] reqContent) {
        this.reqContent = reqContent;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The answer's body, or the failure's message.
     */
    public String getRespMsg() {
        return respMsg;
    }
}
