// Stand-in for the Facebook Audience Network SDK's Ad: only the members this SDK calls. Not the real SDK.
package com.facebook.ads;

public interface Ad {
}
