/*
 * Receives a plug-in's preload results. GWADSDKFactory.preloadAd passes one instance to every
 * listed service.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADPreloadListener {
    void onPreloadSuccess(String adName);

    void onPreloadFailed(String adName, String errorMessage);

    void onInstADLoaded(String adName);

    void onVideoADLoaded(String adName);
}
