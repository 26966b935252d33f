package com.pelderix.ads;

/**
 * What a native adapter tells its caller.
 */
public interface AdCallback {
    /**
     * The adapter passes itself, so one callback can serve several adapters.
     */
    void onLoaded(BaseAdapter adapter);

    void onFailed(BaseAdapter adapter, String error);

    void onClicked(BaseAdapter adapter);
}
