/*
 * Registers with the ad framework as a service named "fake" whose answers a test sets through
 * public fields, and whose calls leave traces the test reads back. Only interstitials can be
 * available, through instAvailable; video never is. Its priority comes from the framework's
 * settings by way of the base class, and showAd records the requested type. Preload, lifecycle and
 * listener calls do nothing.
 */
package com.brineria.gameworks_adsdk.gwadsdk_fake;

import android.app.Activity;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;

/**
 * A second ad service for the tests, "fake" in the ad settings: its availability is set by the
 * test, and it records what it is asked to do.
 */
public class GWADSDK_fake extends BaseGameworksAdTemplate implements IGameworksADTemplate {
    public boolean instAvailable = false;
    public boolean testMode = false;
    /**
     * Null until showAd runs; a test sets it back to null to see whether a later request reaches
     * this service.
     */
    public String shownType = null;

    public void initComponents(Activity activity) {
    }

    public String getPluginName() {
        // The settings name this service by the same string, in adsrv and in keys such as
        // fake.inst.adpriority.
        return "fake";
    }

    public String getVersionCode() {
        return "0";
    }

    public boolean isInstAdAvaliable() {
        return instAvailable;
    }

    public boolean isVideoAdAvaliable() {
        return false;
    }

    public int getPriority(String adtype) {
        // Any adtype other than the inst constant reads the video priority.
        return adtype.equals(GWADConsts.GWADTypeInst) ? getInstAdPriority("fake", 1) : getVideoAdPriority("fake", 1);
    }

    public void enableTestMode() {
        testMode = true;
    }

    public void preloadAd(Activity activity, IGameworksADPreloadListener preloadListener) {
    }

    public void reloadAd(Activity activity) {
    }

    public void showAd(Activity activity, String adType) {
        shownType = adType;
    }

    public void showInstAd(Activity activity) {
    }

    public void showVideoAd(Activity activity) {
    }

    public void setAdListener(IGameworksADShowListener plistener) {
    }

    public void setAdRewardListener(IGameworksADRewardListener plistener) {
    }

    public void onActivityStart(Activity pActivity) {
    }

    public void onActivityStop(Activity pActivity) {
    }

    public void onActivityPause(Activity pActivity) {
    }

    public void onActivityResume(Activity pActivity) {
    }

    public void onActivityDestroy(Activity pActivity) {
    }
}
