/*
 * Serves WebView requests from files in the activity's cache directory when one matches the URL,
 * and otherwise falls back to the default handling. It reaches the activity through the owning
 * InterstitialAdActivity's weak reference, so nothing is served once that activity is gone.
 */
package com.pelderix.ads;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;

class CachingWebViewClient extends WebViewClient {
    final InterstitialAdActivity owner;


    CachingWebViewClient(InterstitialAdActivity owner) {
        this.owner = owner;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.e("response url:"+url);
        if (owner.activityRef.get() != null) {
            try {
                // Two candidate names come from the URL through FileNames.toName: one from the URL
                // itself and one from the URL with "preload" appended.
                File file = new File(owner.activityRef.get().getCacheDir(), FileNames.toName(url));
                File preloadFile = new File(owner.activityRef.get().getCacheDir(), FileNames.toName(url + "preload"));
                // use the cached file if present, otherwise the preloaded one
                if (!file.exists()) {
                    if (preloadFile.exists()) {
                        file = preloadFile;
                    } else {
                        file = null;
                    }
                }
                if (file != null) {
                    if (!file.exists()) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    // The stream goes to the WebView inside the response and is not closed here.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    // getMimeTypeFromExtension returns null for an unknown extension, and the
                    // response is then built with a null MIME type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Logger.e("has cached file :" + url);
                    return new WebResourceResponse(mimeType, null, fileInputStream);
                }
            } catch (Exception e) {
                // Any failure, such as the file vanishing between the check and the open, is
                // logged, and the request falls through to the default handling below.
                Logger.e("webView cache error", e);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }




}
