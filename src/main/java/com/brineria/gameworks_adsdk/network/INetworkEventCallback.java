/*
 * Receives a network request's outcome as a map of string entries.
 */
package com.brineria.gameworks_adsdk.network;

import java.util.Map;

public interface INetworkEventCallback {
    void OnSuccess(Map<String,String> result);
    void OnFail(Map<String,String> result);
}
