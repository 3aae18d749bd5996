/*
 * GWADSDKFactory.showAd sets it on the chosen plug-in together with the show listener.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Told when a video ad has earned its reward.
 */
public interface IGameworksADRewardListener {
    void onADRewardSuccess(String adName);
}
