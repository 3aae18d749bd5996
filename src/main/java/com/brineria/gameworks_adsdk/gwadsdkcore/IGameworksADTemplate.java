/*
 * Lists what every service plug-in must offer: setup, availability and priority queries, preload
 * and show calls, listener setters and activity lifecycle hooks. GWADSDKFactory uses the
 * availability checks and getPriority to choose a service, and sets the listeners just before
 * showAd. It reads the name, version and priorities for its test panel.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

/**
 * An ad service's plug-in, created by GWADSDKFactory from the service's name.
 */
public interface IGameworksADTemplate {
    void initComponents(Activity activity);

    String getPluginName();

    String getVersionCode();

    boolean isInstAdAvaliable();

    boolean isVideoAdAvaliable();

    /**
     * GWADSDKFactory.showAd compares this across plug-ins, and the higher value wins.
     */
    int getPriority(String adtype);

    void enableTestMode();

    void preloadAd(Activity activity, IGameworksADPreloadListener preloadListener);

    void reloadAd(Activity activity);

    void showAd(Activity activity, String adType);

    void showInstAd(Activity activity);

    void showVideoAd(Activity activity);

    void setAdListener(IGameworksADShowListener plistener);

    void setAdRewardListener(IGameworksADRewardListener plistener);

    void onActivityStart(Activity pActivity);

    void onActivityStop(Activity pActivity);

    void onActivityPause(Activity pActivity);

    void onActivityResume(Activity pActivity);

    void onActivityDestroy(Activity pActivity);
}
