/*
 * load queues one job on LoadExecutor. The job finds the cache file named after the url, downloads
 * it when missing, and reads it fully into memory. It then calls back with the bytes or a failure
 * code. No memory cache is kept, so each call reads the file again.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.shell.DownloadWorker;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Fetches an image on the load executor, keeping a copy in the cache dir under the url's name and
 * using that copy when it is there. The callback, which may be null, hears on that thread.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public interface ImageLoadCallback {
        void onImageLoaded(byte[] bytes);

        void onImageFailed(String error);
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(final Context context, final String url, final ImageLoadCallback callback) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                // The name comes from the url's MD5, so the same url always maps to the same file,
                // including the copy a previous load downloaded.
                File file = new File(context.getCacheDir(), FileNames.toName(url));
                if (!file.exists()) {
                    // A failed download gives a null file, which skips the read and leads to the
                    // failure callback.
                    file = DownloadWorker.getInstance().download(context.getCacheDir(), FileNames.toName(url), url);
                }
                if (file != null) {
                    try (InputStream in = new FileInputStream(file)) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        IOUtil.copy(in, out);
                        bytes = out.toByteArray();
                    } catch (Exception e) {
                        // A read error is only logged; bytes stays null, so it ends in the same
                        // failure as a failed download.
                        Logger.e("read image error", e);
                    }
                }
                // With a null callback the file is still fetched and kept, so the call works as a
                // prefetch.
                if (callback == null) {
                    return;
                }
                if (bytes != null) {
                    callback.onImageLoaded(bytes);
                } else {
                    callback.onImageFailed("2010");
                }
            }
        });
    }
}
