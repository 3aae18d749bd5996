/*
 * Lets GWADLocalData.requestNetworkConfig tell its caller that the config request has finished.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Invoked once when a request has ended, whether it succeeded or not.
 */
public interface IGameworksADRequestCallback {
    void Invoke();
}
