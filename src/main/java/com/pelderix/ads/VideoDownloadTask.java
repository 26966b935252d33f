/*
 * Downloads one video url into the app cache directory, under a file name derived from the url by
 * FileNames.toName, on whichever thread runs it. It then gives the absolute path to the optional
 * callback, or an error message when DownloadWorker returns no file. VideoService creates it on a
 * cache miss and hands it to LoadExecutor.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.shell.DownloadWorker;

import java.io.File;

class VideoDownloadTask implements Runnable {
    final VideoService outer;

    final Context context;
    final String url;
    final VideoService.VideoCacheCallback callback;

    VideoDownloadTask(VideoService videoService, Context context, String url, VideoService.VideoCacheCallback videoCacheCallback) {
        this.outer=videoService;
        this.context = context;
        this.url = url;
        this.callback = videoCacheCallback;
    }

    @Override
    public void run() {
        File file = DownloadWorker.getInstance().download(context.getCacheDir(), FileNames.toName(url), url);
        if (file == null) {
            if (callback != null) {
                callback.onVideoError("down load video error");
            }
        } else if (callback != null) {
            callback.onVideoReady(file.getAbsolutePath());
        }
    }
}
