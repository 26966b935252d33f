/*
 * Adapts a generic multi-instance ad loader to interstitial ads. The factory builds the instances,
 * and the base class's ready, show and click dispatches are cast to AdAdapter and passed to typed
 * handlers, which tell an optional InterstitialAdListener. Loading reports an event, then starts
 * instance loading. Showing happens only when the pending slot reports ready. Every listener call
 * is guarded, so a null listener drops events silently.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;

public class InterstitialAdWrapper extends BaseAdLoader<AdAdapter> implements IInterstitialEvent {
    private InterstitialAdListener listener;

    public InterstitialAdWrapper(Context context, AdConfig config, InterstitialAdListener listener) {
        super();

        this.listener = listener;

        init(context, config, 4);
    }

    @Override
    protected void dispatchReady(AdInstance slot) {
        // A slot that is not an AdAdapter would throw ClassCastException at this cast.
        notifyReady((AdAdapter) slot);
    }

    @Override
    protected void dispatchShow(AdInstance slot) {
        showAd((AdAdapter) slot);
    }

    @Override
    protected void dispatchClick(AdInstance slot) {
        notifyClick((AdAdapter) slot);
    }

    @Override
    protected List<AdAdapter> requestAds(Context context, AdConfig config) {
        // Passes this wrapper, as an IInterstitialEvent, to the factory along with the config.
        return InstanceFactory.getInstance().createInstances(context, config, this);
    }

    @Override
    public void load(Context context) {
        AdReporter.report(context, placement, "0", "3");
        loadInstances();
    }

    @Override
    public void show(Context context) {
        if (isReady()) {

            // isReady has just checked that pendingSlot is non-null, so this call cannot hit a
            // null; the same slot is then tracked as a show event.
            pendingSlot.show(context);
            pendingSlot.trackEvent(context, "show", 5, SessionInfo.current(), 4);

        }
    }

    @Override
    public boolean isReady() {
        boolean ready = false;

        // A missing pending slot counts as not ready rather than throwing.
        if (pendingSlot != null && pendingSlot.isReady()) {
            ready = true;
        }

        return ready;
    }

    @Override
    public void destroy() {
        // The current slot is destroyed on its own, then every slot in the list; neither reference
        // is cleared afterwards.
        if (currentSlot != null) {
            currentSlot.destroy();
        }

        Iterator<AdAdapter> it = slots.iterator();

        while (it.hasNext()) {
            it.next().destroy();
        }
    }

    /**
     * A dispatched show request ends here as a load of the given slot with the stored appContext;
     * a null slot is ignored.
     */
    protected void showAd(AdAdapter slot) {
        if (slot != null) {

            // a switch to another instance is reported before it is loaded
            if (slot != currentSlot) {
                AdReporter.report(appContext, placement, slot.getInstanceId(), "1");
            }

            slot.load(appContext);

        }
    }

    @Override
    protected void notifyFail(String error) {
        if (listener != null) {
            listener.onADFail(error);
        }
    }

    protected void notifyReady(AdAdapter slot) {
        AdReporter.report(appContext, placement, "0", "4");

        if (listener != null) {
            listener.onADReady();
        }
    }

    protected void notifyClick(AdAdapter slot) {
        if (listener != null) {
            listener.onADClick();
        }
    }

    /**
     * Unlike the other notify methods, this one is public and takes no slot.
     */
    public void notifyClose() {
        if (listener != null) {
            listener.onADClose();
        }
    }

    public InterstitialAdListener getListener() {
        return listener;
    }
}
