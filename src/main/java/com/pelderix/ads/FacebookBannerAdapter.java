/*
 * Adapts a Facebook Audience Network banner to the SDK's IBannerEvent contract. loadAndShow
 * records the requested size on a placement record and reports the request. On the first call it
 * creates one AdView inside the container, then asks that view to load; later calls reuse the same
 * view. Results arrive on the listener built in the constructor, which forwards ready, fail and
 * click events onward and reports a successful load.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAdapter implements IBannerEvent {
    /**
     * Receives ready, fail and click callbacks; every call site checks it for null, so it may be
     * absent.
     */
    BannerAdListener listener;
    private AdView adView;
    private String placementId;
    private AdListener facebookListener;
    private AdConfig config;
    private ViewGroup container;
    /**
     * Shared by loadAndShow, which fills in id and size, and onAdLoaded, which reports against it,
     * so load reports carry the size from the most recent request.
     */
    AdPlacement placement = new AdPlacement();

    public FacebookBannerAdapter(ViewGroup container, AdConfig config, String placementId, BannerAdListener listener) {
        this.listener = listener;
        this.placementId = placementId;
        this.config = config;
        this.container = container;
        // Built once and attached to the AdView when it is created, so every load result comes
        // back through these callbacks.
        this.facebookListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (FacebookBannerAdapter.this.listener != null) {
                    FacebookBannerAdapter.this.listener.onADFail("2001");
                }
                Logger.error("facebook failed :" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (FacebookBannerAdapter.this.listener != null) {
                    FacebookBannerAdapter.this.listener.onADReady();
                }
                // Load success is reported only when a container exists, because its context is
                // needed for reporting.
                if (container != null) {
                    AdReporter.report(container.getContext(), placement, "0", "4");
                    AdReporter.report(container.getContext(), placement, "2", "2");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (FacebookBannerAdapter.this.listener != null) {
                    FacebookBannerAdapter.this.listener.onADClick();
                }
                // Forwards the click to the manager with a permission flag computed from config
                // for type 2.
                AdManager.getInstance().handleClick(container.getContext(), "2", placementId, AdClickHandler.isAllowed(config, 2), 0, ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    @Override
    public void destroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        // The placement id comes from config, not from the Facebook placementId given to the
        // constructor.
        this.placement.setPlacementId(this.config.getId());
        this.placement.setHeight(height);
        this.placement.setWidth(width);
        AdReporter.report(context, this.placement, "2", "1");
        // Only the first call builds a view; later calls go straight to loadAd on the existing
        // one.
        if (this.adView == null) {
            if (this.container == null) {
                if (this.listener != null) {
                    this.listener.onADFail("2011");
                }
                return;
            }
            try {
                // 320x100 maps to the 90dp banner, everything else to the 50dp one
                AdSize adSize = AdSize.BANNER_HEIGHT_50;
                if (width == 320 && height == 50) {
                    adSize = AdSize.BANNER_HEIGHT_50;
                }
                // For example, 320x100 selects BANNER_HEIGHT_90, while 300x250 keeps the 50
                // default.
                if (width == 320 && height == 100) {
                    adSize = AdSize.BANNER_HEIGHT_90;
                }
                this.adView = new AdView(this.container.getContext().getApplicationContext(), this.placementId, adSize);
                // The listener is attached before the view is added and loaded, so no callback is
                // missed.
                this.adView.setAdListener(this.facebookListener);
                this.container.addView(this.adView);
            } catch (Exception e) {
                if (this.listener != null) {
                    this.listener.onADFail("2004");
                }
                return;
            }
        }
        if (this.adView == null) {
            if (this.listener != null) {
                this.listener.onADFail("2012");
            }
        } else {
            // The result arrives later through facebookListener, not from this call.
            this.adView.loadAd();
        }
    }
}
