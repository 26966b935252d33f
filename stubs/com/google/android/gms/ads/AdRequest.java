// Stand-in for the Google Mobile Ads (AdMob) SDK's AdRequest: only the members this SDK calls. Not the real SDK.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
