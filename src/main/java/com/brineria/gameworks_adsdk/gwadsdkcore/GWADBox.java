/*
 * Static entry point for the game, where every call is forwarded to the GWADManager singleton.
 * Only initialize has its own check: it starts the manager only when the app config file sits at
 * the root of the APK assets, and otherwise logs an error. The lifecycle hooks pass the activity
 * on to the manager's matching onActivity methods.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.res.AssetManager;

import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.IOException;

public class GWADBox {

    public static void initialize(Activity activity)
    {
        // When this check fails, the manager is not initialised, yet the other static calls still
        // reach it.
        if ( isAppConfigExists(activity)) {
            GWADManager.GetInstance().initialize(activity);
        }
        else {
            GLog.LogError(String.format("App config file [%s] not exists. Can't init ad system", GWADConsts.GWAD_DATA_APP_CONFIG));
        }
    }

    public static void enableDebugOutput()
    {
        GWADManager.GetInstance().enableDebugOutput();

    }

    public static void setAdListener(IGameworksADShowListener pListener)
    {
        GWADManager.GetInstance().setAdListener(pListener);
    }

    public static void setRewardListener(IGameworksADRewardListener pListener)
    {
        GWADManager.GetInstance().setRewardListener(pListener);
    }

    public static void showInterstitialAd(Activity pActivity)
    {
        GWADManager.GetInstance().showInterstitialAd(pActivity);
    }

    public static void showVideoAd(Activity pActivity)
    {
        GWADManager.GetInstance().showVideoAd(pActivity);

    }

    public static void showTestPanel(Activity pActivity)
    {
        GWADManager.GetInstance().showTestPanel(pActivity);
    }

    private static boolean isAppConfigExists(Activity activity){
        AssetManager am = activity.getAssets();
        try {
            // list("") returns only top-level asset names, so the config must sit directly in
            // assets, not in a subfolder. The comparison below is exact and case-sensitive.
            String[] names = am.list("");
            for(int i = 0; i < names.length; i++){
                if(names[i].equals(GWADConsts.GWAD_DATA_APP_CONFIG.trim())){
                    return true;
                }
            }
        }catch (IOException e){
        }
        // Printed to standard output in addition to the GLog error that initialize writes.
        System.out.println("AppConfig不存在！");
        return false;
    }

    /**
     * 添加Activity生命周期监听
     */

    public static void onStart(Activity activity) {
        GWADManager.GetInstance().onActivityStart(activity);
    }
    public static void onStop(Activity activity) {
        GWADManager.GetInstance().onActivityStop(activity);
    }
    public static void onPause(Activity activity) {
        GWADManager.GetInstance().onActivityPause(activity);
    }
    public static void onResume(Activity activity) {
        GWADManager.GetInstance().onActivityResume(activity);
    }
    public static void onDestroy(Activity activity) {
        GWADManager.GetInstance().onActivityDestroy(activity);
    }

}
