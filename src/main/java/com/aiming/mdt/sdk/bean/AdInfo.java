package com.aiming.mdt.sdk.bean;

/**
 * A native ad's info as the native adapters fill it from their network's ad.
 */
public class AdInfo {
    /**
     * A plain holder, separate from com.pelderix.ads.AdInfo; fields stay null or 0 until an
     * adapter sets them.
     */
    private String title;
    private String desc;
    private String iconUrl;
    private String callToActionText;
    /**
     * type is 0 until set, which is none of the listed networks.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    /**
     * The network type of the ad: 2 Facebook, 3 MoPub.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
