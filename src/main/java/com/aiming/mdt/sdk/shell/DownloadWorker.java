/*
 * Downloads on the calling thread by streaming the url into a file named name + ".part" in the
 * folder, then renaming it to name. A file under the final name therefore only appears once the
 * copy has completed.
 */
package com.aiming.mdt.sdk.shell;

import com.aiming.mdt.sdk.util.IOUtil;
import com.pelderix.ads.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into a file of a folder; the file appears only once it is whole.
 */
public class DownloadWorker {
    private static final DownloadWorker instance = new DownloadWorker();

    public static DownloadWorker getInstance() {
        return instance;
    }

    /**
     * The downloaded file, or null when the url cannot be fetched.
     */
    public File download(File dir, String name, String url) {
        File file = new File(dir, name);
        File part = new File(dir, name + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            // Any code other than 200 returns null before the part file is created.
            if (connection.getResponseCode() != 200) {
                Logger.e("download " + url + ": " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                IOUtil.copy(in, out);
            }
            // If the rename fails, the part file stays and null is returned.
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            Logger.e("download error " + url, e);
            // On any exception the partial file is deleted and null is returned; nothing is thrown
            // to the caller.
            part.delete();
            return null;
        } finally {
            IOUtil.close(connection);
        }
    }
}
