/*
 * A Runnable that removes and destroys the owner's WebView; unlike WebViewDestroyer, it checks the
 * layout and the view in separate steps.
 */
package com.pelderix.ads;

class WebViewRemover implements Runnable {
    final InterstitialAdActivity owner;


    WebViewRemover(InterstitialAdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.rootLayout == null) {
            return;
        }
        if (owner.webView != null) {
            owner.rootLayout.removeView(owner.webView);
            owner.webView.destroy();
        }
    }
}
