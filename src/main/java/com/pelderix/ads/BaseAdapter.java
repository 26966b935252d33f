package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

/**
 * 一个广告输出类型的基类，用于自渲染广告
 */
public abstract class BaseAdapter extends AdInstance {
    /**
     * 广告事件
     */
    protected INativeViewEvent nativeView;
    /**
     * 广告信息
     */
    protected AdInfo adInfo;
    /**
     * 广告回调
     */
    protected AdCallback callback;

    /**
     * Only the callback is set here; nativeView and adInfo are left for subclasses.
     */
    public BaseAdapter(AdCallback adOut) {
        this.callback = adOut;
    }

    /**
     * 创建自渲染View，用于添加到自定义的容器中
     *
     * @param context 上下文
     */
    public abstract INativeViewEvent createNativeView(Context context);

    /**
     * Returns null until a subclass sets adInfo.
     */
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    public abstract void destroy();

    public abstract void loadAd();
}
