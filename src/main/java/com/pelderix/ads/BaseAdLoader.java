package com.pelderix.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a placement through its network instances, one at a time: the first of requestAds' slots
 * is loaded, and each error hands on to the next; after the last one the placement fails.
 */
public abstract class BaseAdLoader<T extends AdInstance> {
    protected Context appContext;
    private Context context;
    protected AdConfig config;
    protected AdPlacement placement;
    protected int adType;
    protected List<T> slots = new ArrayList<>();
    /**
     * The slot loading or loaded now.
     */
    protected T pendingSlot;
    /**
     * The slot last handed to dispatchShow.
     */
    protected T currentSlot;

    protected void init(Context context, AdConfig config, int adType) {
        this.context = context;
        // Requests use the caller's context. The application context is kept separately for work
        // that may outlive the caller.
        this.appContext = context.getApplicationContext();
        this.config = config;
        this.adType = adType;
        this.placement = new AdPlacement();
        placement.setPlacementId(config.getId());
    }

    protected abstract List<T> requestAds(Context context, AdConfig config);

    protected abstract void dispatchReady(AdInstance slot);

    protected abstract void dispatchShow(AdInstance slot);

    protected abstract void dispatchClick(AdInstance slot);

    protected abstract void notifyFail(String error);

    protected void loadInstances() {
        slots = requestAds(context, config);
        // 2001 is the code notifyFail receives when requestAds returns no slots.
        loadSlot(0, "2001");
    }

    /**
     * An instance could not load or show: the next one is tried. One that fails before its turn
     * is left out.
     */
    public void notifyError(AdInstance slot, String code) {
        Logger.e("instance " + slot.getAdType() + " error: " + code);
        // A slot that errors before its turn is removed, so later indexOf lookups and loads skip
        // it.
        if (slot != pendingSlot) {
            slots.remove(slot);
            return;
        }
        // Past the last slot the placement fails with this slot's code. For example, an error on
        // the third of three slots asks for index 3 and fails.
        loadSlot(slots.indexOf(slot) + 1, code);
    }

    private void loadSlot(int index, String code) {
        if (index >= slots.size()) {
            pendingSlot = null;
            notifyFail(code);
            return;
        }
        // pendingSlot is set before dispatchShow, so an error raised during the show matches this
        // slot.
        pendingSlot = slots.get(index);
        dispatchShow(pendingSlot);
        currentSlot = pendingSlot;
    }
}
