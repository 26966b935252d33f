// Stand-in for the Vungle SDK's VungleAdEventListener: only the members this SDK calls. Not the real SDK.
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementId);

    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);

    void onUnableToPlayAd(String placementId, String reason);
}
