/*
 * Loads an app-wall ad for one placement and, once it is loaded, opens the ad's URL in a separate
 * activity. The constructor takes the placement id and ad mark from the config and registers the
 * host's listener under that id. loadAd clears the ready flags and asks AdLoader for the
 * placement; an anonymous callback stores the returned AdInfo and tells the host it loaded, unless
 * the inherited state flag is set by then. openAppwall later checks readiness, context, info and
 * URL, each failure going to the host as a string code, and otherwise starts AppwallActivity.
 * cancel removes the registered listener.
 */
package com.pelderix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用墙广告，在 AppwallActivity 中打开广告链接
 * **/
public class AppwallAd extends BaseAd {

    /**
     * Ad data from the latest successful load; it stays null until the callback stores it, and
     * openAppwall reports "2010" while it is null.
     */
    private AdInfo info;

    /**
     * Set to true only by the load callback and reset to false by each loadAd; openAppwall reports
     * "2007" while this is false.
     */
    private boolean loaded = false;
    private String placementId;
    /**
     * Defaults to 1 until the constructor copies the config's ad mark; it is sent to the activity
     * as the "ad_mark" extra.
     */
    private int adMark = 1;
    // 控制流混淆使用的状态计数器
    private static int lastState;
    private static int nextState;

    static {
        lastState = 0;
        nextState = 1;
    }

    /**
     * Package-level accessors such as this one let the anonymous load listener read and write this
     * ad's private and inherited fields; this one stores the flag and returns the same value.
     */
    static boolean setLoaded(AppwallAd ad, boolean loaded) {
        int next = nextState;
        int step = (next ^ 0x21) + ((next & 0x21) << 1);
        lastState = step % 128;
        int parity = step % 2;
        ad.loaded = loaded;
        int last = lastState;
        int check = ((last | 0x13) << 1) - (last ^ 0x13);
        nextState = check % 128;
        if ((check % 2 == 0 ? 0 : 1) != 1) {
            ((Object) null).hashCode();
        }
        return loaded;
    }

    /**
     * Returns the inherited host that the failure callback reports to.
     */
    static AdHost hostOnError(AppwallAd ad) {
        int next = nextState;
        int doubled = (next ^ 0x71 | next & 0x71) << 1;
        int negated = -(~next & 0x71 | next & ~0x71);
        int step = ((doubled | negated) << 1) - (negated ^ doubled);
        lastState = step % 128;
        AdHost host;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            host = ad.host;
        } else {
            host = ad.host;
            ((Object) null).hashCode();
        }
        int check = lastState + 79 - 1;
        int mixed = ((check | 0xffffffff) << 1) - ~check;
        nextState = mixed % 128;
        int parity = mixed % 2;
        return host;
    }

    /**
     * Returns the inherited host that the success callback notifies.
     */
    static AdHost hostOnLoaded(AppwallAd ad) {
        int step = nextState + 89 - 1;
        int mixed = ~step + ((step & ~0) << 1);
        lastState = mixed % 128;
        AdHost host;
        if ((mixed % 2 != 0 ? 91 : 16) != 16) {
            host = ad.host;
            int length = ((Object[]) null).length;
        } else {
            host = ad.host;
        }
        int next = nextState;
        int check = (next & ~3 | ~next & 3) + ((next & 3) << 1);
        lastState = check % 128;
        if ((check % 2 != 0 ? 0 : 1) != 1) {
            int crash = 61 / 0;
        }
        return host;
    }

    /**
     * Stores the loaded AdInfo on the ad and returns the same object so the caller can chain on
     * it.
     */
    static AdInfo setInfo(AppwallAd ad, AdInfo info) {
        int next = nextState;
        int common = next & 0x4b;
        int diff = (next | 0x4b) & ~common;
        int carry = common << 1;
        int step = (diff ^ carry) + ((diff & carry) << 1);
        lastState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            ad.info = info;
            int crash = 52 / 0;
        } else {
            ad.info = info;
        }
        return info;
    }

    /**
     * Exposes the inherited AtomicBoolean that onAdLoaded reads to decide whether to notify the
     * host.
     */
    static AtomicBoolean getState(AppwallAd ad) {
        int step = nextState + 81 - 1 - 1;
        lastState = step % 128;
        int parity = step % 2;
        AtomicBoolean flag = ad.state;
        int last = lastState;
        int diff = last ^ 0x67;
        int doubled = (last & 0x67 | diff) << 1;
        int negated = -diff;
        int check = (doubled & negated) + (doubled | negated);
        nextState = check % 128;
        if ((check % 2 == 0 ? 77 : 18) != 18) {
            int length = ((Object[]) null).length;
        }
        return flag;
    }

    /**
     * The host's listener is stored in the shared registry under the config id, and cancel later
     * removes it under that same id.
     */
    public AppwallAd(AdConfig config, AdHost host) {
        super(host);
        placementId = config.getId();
        adMark = config.getAdMark();
        AppwallListenerRegistry.getInstance().putListener(config.getId(), host.getListener());
    }

    @Override
    public String getType() {
        // Always returns "0", the same value openAppwall passes as the "type" extra.
        int step = lastState + 49;
        nextState = step % 128;
        int parity = step % 2;
        int next = nextState;
        int check = (next & 9) + (next | 9);
        lastState = check % 128;
        if ((check % 2 != 0 ? 72 : 2) != 72) {
            return "0";
        }
        ((Object) null).hashCode();
        return "0";
    }

    @Override
    public void loadAd(Context context) {
        int last = lastState;
        int diff = last & ~5 | ~last & 5;
        int one = 1;
        int carry = (last & 5) << 1;
        int step = (diff ^ carry) + ((carry & diff) << 1);
        nextState = step % 128;
        // Both branches do the same work: log, clear the state flag and the loaded flag so an
        // earlier load is not reported as ready, then break out when context is null so no request
        // is made.
        load:
        {
            if ((step % 2 == 0 ? 16 : 92) != 16) {
                Logger.e("AdTAppwall start load");
                state.set(false);
                loaded = false;
                if ((context == null ? 27 : 8) != 8) {
                    break load;
                }
            } else {
                Logger.e("AdTAppwall start load");
                state.set(false);
                loaded = false;
                if ((context == null ? 0 : 1) == 0) {
                    break load;
                }
            }
            // The request carries only the placement id; the loader fills in the ad itself.
            AdPlacement placement = new AdPlacement();
            placement.setPlacementId(placementId);
            // The callback may run after loadAd has returned, so it reaches the enclosing ad only
            // through the static accessors above.
            AdLoader.getInstance().loadPlacement(context, placement, new AdLoadHandler.LoadListener() {
                private static int nextState = 1;
                private static int lastState;

                @Override
                public void onAdLoaded(AdInfo loadedInfo) {
                    int next = nextState;
                    int common = next & 3;
                    int step = ((next | 3) & ~common) - ~-(-(common << 1)) - 1;
                    lastState = step % 128;
                    int parity = step % 2;
                    int zero = 0;
                    notify:
                    {
                        // The info is stored before the state flag is checked, so even a load that
                        // goes unreported leaves its data on the ad while loaded stays false.
                        if ((parity != 0 ? 0 : 1) != 1) {
                            AppwallAd.setInfo(AppwallAd.this, loadedInfo);
                            boolean stateSet = AppwallAd.getState(AppwallAd.this).get();
                            int length = ((Object[]) null).length;
                            if ((!stateSet ? 12 : 34) == 34) {
                                break notify;
                            }
                        } else {
                            AppwallAd.setInfo(AppwallAd.this, loadedInfo);
                            if ((!AppwallAd.getState(AppwallAd.this).get() ? 0 : 1) == 1) {
                                break notify;
                            }
                        }
                        // loaded is set before the host is told, so a host that calls isLoaded or
                        // openAppwall from its onAdLoaded sees true.
                        AppwallAd.setLoaded(AppwallAd.this, true);
                        AppwallAd.hostOnLoaded(AppwallAd.this).onAdLoaded();
                        int current = lastState;
                        int check = (current & 0xd) + (current | 0xd);
                        nextState = check % 128;
                        if (check % 2 == 0) {}
                    }
                    int last = lastState;
                    int tail = (last & 0x65) + (last | 0x65);
                    nextState = tail % 128;
                    if ((tail % 2 != 0 ? 1 : zero) != 0) {
                        return;
                    }
                    int length = ((Object[]) null).length;
                }

                @Override
                public void onLoadFailed(String errormsg) {
                    // On failure the host gets "2001"; loaded remains false from the reset in
                    // loadAd, while any info from an earlier load is left in place but cannot be
                    // shown because openAppwall checks loaded first.
                    Logger.e("adt errormsg:" + errormsg);
                    AppwallAd.hostOnError(AppwallAd.this).onAdFailed(AppwallAd.this, "2001");
                    int next = nextState;
                    int common = next & 0x31;
                    int step = ((next | 0x31) & ~common) - ~(common << 1) - 1;
                    lastState = step % 128;
                    int parity = step % 2;
                }
            });
            int next = nextState;
            int check = (next & 0x35) + (next | 0x35);
            lastState = check % 128;
            if ((check % 2 == 0 ? 0 : one) != 0) {
                ((Object) null).hashCode();
                return;
            }
            return;
        }
        // Reached only through the break taken for a null context, so the host gets "2008" and no
        // load is started.
        host.onAdFailed(this, "2008");
        int tail = lastState + 3;
        nextState = tail % 128;
        int parity = tail % 2;
    }

    @Override
    public void openAppwall(Context context) {
        int last = lastState;
        int doubled = ((last | 0x72) << 1) - (last ^ 0x72);
        int step = ~doubled + ((doubled & ~0) << 1);
        nextState = step % 128;
        int parity = step % 2;
        int zero = 0;
        // The checks run in a fixed order and stop at the first failure: not loaded gives "2007",
        // null context gives "2008", null info or empty URL gives "2010".
        show:
        {
            if ((parity == 0 ? 1 : 0) != 0) {
                boolean isReady = this.loaded;
                int length = ((Object[]) null).length;
                if ((!isReady ? 7 : 89) != 89) {
                    break show;
                }
            } else if ((!this.loaded ? 67 : 34) == 67) {
                break show;
            }
            // With the ad loaded but no context, nothing can be launched, so the host gets "2008".
            if ((context == null ? 1 : 0) != 0) {
                int next = nextState;
                int check = (next & 0x69) + (next | 0x69);
                lastState = check % 128;
                int checkParity = check % 2;
                host.onAdFailed(this, "2008");
                int current = lastState;
                int after = (current & 0x6c) + (current | 0x6c) - 0 - 1;
                nextState = after % 128;
                int afterParity = after % 2;
                return;
            }
            // Info can be null here if loaded was set without it, which the success callback
            // prevents because it stores info before setting loaded; the check still reports
            // "2010".
            if ((info == null ? 59 : 99) != 99) {
                int next = nextState;
                int doubledNext = (next ^ 0x21 | next & 0x21) << 1;
                int negated = -(~next & 0x21 | next & ~0x21);
                int check = (doubledNext & negated) + (negated | doubledNext);
                lastState = check % 128;
                int checkParity = check % 2;
                host.onAdFailed(this, "2010");
                int current = nextState;
                int doubledCurrent = (current ^ 1 | current & 1) << 1;
                int negatedCurrent = -(~current & 1 | current & ~1);
                int after = (doubledCurrent & negatedCurrent) + (negatedCurrent | doubledCurrent);
                lastState = after % 128;
                int afterParity = after % 2;
                return;
            }
            String url = info.getUrl();
            // TextUtils.isEmpty treats null and "" alike, so a URL of either kind falls through to
            // the "2010" failure below.
            if ((!TextUtils.isEmpty(url) ? 1 : zero) != 0) {
                // The click event is sent before the activity starts, using the same placement id
                // and info that go into the extras.
                AdClickHandler.sendAdEvent(context, placementId, info);
                Intent intent = new Intent();
                // The context may not be an Activity, and Android requires this flag to start an
                // activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target is named by class string, resolved inside the calling app's package
                // taken from the context.
                intent.setComponent(new ComponentName(context, "com.aiming.mdt.sdk.ad.appwallad.AppwallActivity"));
                // Every value the activity needs is passed as an extra: URL, placement id, type,
                // the info's sc and package name, and the ad mark.
                intent.putExtra("adurl", url);
                intent.putExtra("placementId", placementId);
                intent.putExtra("type", "0");
                intent.putExtra("sc", info.getSc());
                intent.putExtra("pkg", info.getPackageName());
                intent.putExtra("ad_mark", adMark);
                context.startActivity(intent);
                int next = nextState;
                int doubledNext = (next ^ 0x2b | next & 0x2b) << 1;
                int negated = -(~next & 0x2b | next & ~0x2b);
                int check = (doubledNext ^ negated) + ((negated & doubledNext) << 1);
                lastState = check % 128;
                int checkParity = check % 2;
                return;
            }
            int current = lastState;
            int common = current & 0x33;
            int mixed = ((current ^ 0x33 | common) << 1) - ~-((current | 0x33) & ~common) - 1;
            nextState = mixed % 128;
            if ((mixed % 2 == 0 ? 21 : 88) != 88) {
                // A loaded ad whose URL is empty has nothing to open, so the host gets "2010" and
                // no event or activity is sent.
                host.onAdFailed(this, "2010");
                ((Object) null).hashCode();
            } else {
                host.onAdFailed(this, "2010");
            }
            return;
        }
        int base = lastState;
        int doubledBase = ((base | 0x2a) << 1) - (base ^ 0x2a);
        int after = ~doubledBase + ((doubledBase & ~0) << 1);
        nextState = after % 128;
        int afterParity = after % 2;
        // Reached when the loaded flag is false, either because no load has succeeded or because
        // loadAd has just reset it, so the host gets "2007".
        host.onAdFailed(this, "2007");
        int tailBase = lastState;
        int common = tailBase & 0xf;
        int doubledTail = (tailBase ^ 0xf | common) << 1;
        int negatedTail = -((tailBase | 0xf) & ~common);
        int tail = (doubledTail & negatedTail) + (negatedTail | doubledTail);
        nextState = tail % 128;
        if ((tail % 2 == 0 ? 1 : zero) != 1) {
            return;
        }
        ((Object) null).hashCode();
    }

    @Override
    public boolean isLoaded() {
        int step = lastState + 43;
        nextState = step % 128;
        boolean result;
        if ((step % 2 == 0 ? 32 : 68) != 32) {
            // Simply returns the loaded flag, which the success callback sets and loadAd clears.
            result = this.loaded;
        } else {
            result = this.loaded;
            int crash = 19 / 0;
        }
        int last = lastState;
        int check = (last & 0x5d) - ~-(-(last | 0x5d)) - 1;
        nextState = check % 128;
        if ((check % 2 == 0 ? 50 : 41) != 41) {
            ((Object) null).hashCode();
        }
        return result;
    }

    @Override
    public void cancel() {
        int last = lastState;
        int diff = last & ~0x5b | ~last & 0x5b;
        int carry = (last & 0x5b) << 1;
        int step = ((diff | carry) << 1) - (carry ^ diff);
        nextState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            // Only the registry entry is removed; loaded and info stay as they were, so isLoaded
            // can still return true after cancel.
            AppwallListenerRegistry.getInstance().removeListener(placementId);
            int crash = 99 / 0;
        } else {
            AppwallListenerRegistry.getInstance().removeListener(placementId);
        }
    }
}
