// Stand-in for the MoPub SDK's ViewBinder: only the members this SDK calls. Not the real SDK.
package com.mopub.nativeads;

public class ViewBinder {
    final int layoutId;
    final int privacyInformationIconImageId;
    final int callToActionId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        callToActionId = builder.callToActionId;
    }

    /**
     * This stub's builder keeps only the layout, privacy icon and call-to-action ids, while
     * MoPub's also binds title, text, icon and main image views.
     */
    public static class Builder {
        private final int layoutId;
        private int privacyInformationIconImageId;
        private int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
