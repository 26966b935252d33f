// Stand-in for the Vungle SDK's VungleInitListener: only the members this SDK calls. Not the real SDK.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
