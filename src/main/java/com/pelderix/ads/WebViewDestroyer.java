/*
 * A Runnable that detaches the owner's WebView from its root layout and destroys it, doing nothing
 * unless both views exist.
 */
package com.pelderix.ads;

class WebViewDestroyer implements Runnable {
    final InterstitialAdActivity owner;


    WebViewDestroyer(InterstitialAdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.rootLayout != null && owner.webView != null) {
            owner.rootLayout.removeView(owner.webView);
            owner.webView.destroy();
        }
    }
}
