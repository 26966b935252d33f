/*
 * Sends each NetworkInfo with HttpURLConnection on a single daemon worker thread, so requests run
 * one at a time in the order they were queued. The worker writes the status code and the body
 * text, or the failure message, back into the same NetworkInfo and then tells the callback.
 * Because the thread is a daemon, queued work does not keep the process alive.
 */
package com.aiming.mdt.sdk.common.network;

import android.content.Context;

import com.aiming.mdt.sdk.util.IOUtil;
import com.pelderix.ads.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on its own background thread; the callback, which may be null, hears there.
 */
public class NetworkExecutor {
    private static final NetworkExecutor instance = new NetworkExecutor();
    /**
     * With one thread, a slow request (up to 30 s to connect and 60 s per read) holds up every
     * request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "adt-net");
        thread.setDaemon(true);
        return thread;
    });

    public static NetworkExecutor getInstance() {
        return instance;
    }

    public void doNetRequest(Context context, final NetworkInfo info, final NetCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(info.url).openConnection();
                    connection.setRequestMethod(info.method);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(60000);
                    if (info.headers != null) {
                        for (Map.Entry<String, String> header : info.headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // A body is written only when reqContent is non-null, whatever the method;
                    // setDoOutput must come before getOutputStream.
                    if (info.reqContent != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(info.reqContent);
                        }
                    }
                    // getResponseCode sends the request and waits for the answer. For codes of 400
                    // and above the body comes from the error stream, which may be null.
                    info.responseCode = connection.getResponseCode();
                    InputStream in = info.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        IOUtil.copy(in, body);
                        in.close();
                    }
                    // An empty body falls back to the status line's message; for example, a 204
                    // with no body gives its reason phrase.
                    info.respMsg = body.size() > 0 ? body.toString("UTF-8") : connection.getResponseMessage();
                    if (callback != null) {
                        callback.onResp(info);
                    }
                } catch (Exception e) {
                    // Any exception lands here, including one thrown by onResp, so the callback
                    // can hear onFail after onResp. respMsg becomes the text "null" when the
                    // exception has no message.
                    Logger.e("request error " + info.url, e);
                    info.respMsg = String.valueOf(e.getMessage());
                    if (callback != null) {
                        callback.onFail(info, e);
                    }
                } finally {
                    // The connection is disconnected on every path, success or failure.
                    IOUtil.close(connection);
                }
            }
        });
    }
}
