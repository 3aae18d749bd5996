/*
 * GWADSDKFactory.showAd hands it to the chosen plug-in, and itself calls onShowFailed with a
 * result code when no service has an ad.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Results of showing an ad. The first argument is a GWADConsts result code or the ad's name.
 */
public interface IGameworksADShowListener {
    void onShowSuccess(String adName);

    void onShowFailed(String adName, String errorMessage);

    void onADComplete(String adName);

    void onADClick(String adName);

    void onADClose(String adName);
}
