/*
 * NetworkExecutor calls these on its background thread with the request it filled in.
 */
package com.aiming.mdt.sdk.common.network;

public interface NetCallback {
    void onResp(NetworkInfo networkInfo);

    void onFail(NetworkInfo networkInfo, Exception exc);
}
