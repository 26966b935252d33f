// Stand-in for the Vungle SDK's AdConfig: only the members this SDK calls. Not the real SDK.
package com.vungle.publisher;

public class AdConfig {
}
