package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

/**
 * 一个广告输出类型的基类，用于自渲染广告
 */
public abstract class BaseAdapter extends AdSlot {
    /**
     * 广告事件
     */
    protected INativeViewEvent viewEvent;
    /**
     * 广告信息
     */
    protected AdInfo adInfo;
    /**
     * 广告回调
     */
    protected AdCallback slot;

    /**
     * Only the callback is set here; viewEvent and adInfo are left for subclasses.
     */
    public BaseAdapter(AdCallback adOut) {
        this.slot = adOut;
    }

    /**
     * 创建自渲染View，用于添加到自定义的容器中
     *
     * @param context 上下文
     */
    public abstract INativeViewEvent createView(Context context);

    /**
     * 绑定View和广告数据
     */
    public abstract void bindView();

    /**
     * Returns null until a subclass sets adInfo.
     */
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    public abstract void release();
}
