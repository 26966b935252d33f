/*
 * Runs on the UI thread: null bytes report 2010 to the banner's listener; otherwise the bytes are
 * decoded and passed, with the saved context and size, to showImage.
 */
package com.pelderix.ads;

class BannerImageTask implements Runnable {
    final BannerLoadCallback owner;
    final byte[] bytes;

    BannerImageTask(BannerLoadCallback o, byte[] b) {
        owner = o;
        bytes = b;
    }

    @Override
    public void run() {
        if (bytes == null) {
            if (owner.outer.listener != null) {
                owner.outer.listener.onADFail("2010");
            }
        } else {
            owner.outer.showImage(owner.context, owner.width, owner.height, BitmapDecoder.decode(bytes));
        }
    }
}
