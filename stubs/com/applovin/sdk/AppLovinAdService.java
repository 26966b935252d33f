// Stand-in for the AppLovin SDK's AppLovinAdService: only the members this SDK calls. Not the real SDK.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    private static final int ERROR_NO_FILL = 204;

    AppLovinAdService() {
    }

    /**
     * Makes no request: any non-empty zone id yields a video ad, and an empty one fails with 204.
     */
    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(zoneId)) {
                    listener.failedToReceiveAd(ERROR_NO_FILL);
                } else {
                    listener.adReceived(new VideoAd(zoneId));
                }
            }
        });
    }

    private static class VideoAd implements AppLovinAd {
        private final String zoneId;

        VideoAd(String zoneId) {
            this.zoneId = zoneId;
        }

        @Override
        public boolean isVideoAd() {
            return true;
        }

        @Override
        public String getZoneId() {
            return zoneId;
        }
    }
}
