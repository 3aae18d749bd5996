/*
 * Singleton that runs the ad SDK's startup chain, shows ads and forwards lifecycle events to each
 * ad service. initialize stores the activity and requests storage and network permissions. Only a
 * granted request reads the app config and local data and asks for the network config. When that
 * config arrives, each ad service named in the local data is initialized, a preload starts and
 * local properties are written. Interstitials go straight to the factory. Video shows may first
 * need a mobile-data confirmation, limited by a persisted counter, and all calls read the activity
 * last stored by initialize, onActivityStart or onActivityResume.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gameworks_adsdk.utils.NetworkChecker;
import com.brineria.gwjniutils.gwcoreutils.permission.AndPermission;
import com.brineria.gwjniutils.gwcoreutils.permission.Permission;
import com.brineria.gwjniutils.gwcoreutils.permission.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.permission.Rationale;
import com.brineria.gwjniutils.gwcoreutils.permission.RationaleListener;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.util.List;

public class GWADManager {
    /**
     * Created on the first GetInstance call and reused by all later calls.
     */
    private static GWADManager Instance = null;
    private boolean isAppValid = false;
    /**
     * Set as soon as initialize is called, before permissions are granted or any ad service is set
     * up.
     */
    private boolean isSDKInitialized = false;
    private boolean isTestMode = false;
    private boolean isPreloading = false;
    /**
     * Set when a preload is started, not when it finishes.
     */
    private boolean isPreloaded = false;
    /**
     * Set only after every listed ad service has run initComponents.
     */
    private boolean isNetworkConfigFetched = false;

    /**
     * Returned by getActivity and used by most calls here; initialize, onActivityStart and
     * onActivityResume replace it.
     */
    Activity currentActivity;
    /**
     * Passed to the factory for both interstitial and video shows, and told of failures when the
     * user declines the mobile-data dialog.
     */
    IGameworksADShowListener showListener;
    IGameworksADRewardListener rewardListener;
    IGameworksADPreloadListener preloadListener;

    /**
     * Callback for request code 102. Only that code logs success or shows the failure toast, but
     * any failure with a permanently denied permission opens the settings dialog.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed( int requestCode, List<String> grantPermissions ) {
            if (requestCode == 102) {
                GLog.Log("GWADManager::onSucceed() RequestPermission success !");
            }
        }

        @Override
        public void onFailed( int requestCode, List<String> deniedPermissions ) {
            if (requestCode == 102) {
                Toast.makeText(GWADManager.this.getActivity(), "权限申请失败，这可能会影响部分功能的使用", Toast.LENGTH_LONG).show();
            }

            // 是否有不再提示
            if (AndPermission.hasAlwaysDeniedPermission(GWADManager.this.getActivity(), deniedPermissions)) {
                // 弹窗提示
                AndPermission.defaultSettingDialog(GWADManager.this.getActivity(), 102).show();
            }
        }
    };

    public static GWADManager GetInstance() {
        if (Instance == null) {
            Instance = new GWADManager();
        }
        return Instance;
    }

    /**
     * Only the first call does anything. The flag is set before the permission result is known, so
     * a later call will not retry after a denial.
     */
    public void initialize(Activity activity) {
        if (isSDKInitialized) {
            return;
        }
        isSDKInitialized = true;
        currentActivity = activity;
        requestPermission(activity);
    }

    /**
     * Reads both configs from the given activity. The rest of setup waits for the network config
     * callback, which uses getActivity() instead of this parameter.
     */
    private void initInstances(final Activity activity) {
        GWADAppConfig.GetInstance().readConfig(activity);
        GWADLocalData.GetInstance().readConfig(activity);

        GWADLocalData.GetInstance().requestNetworkConfig(new IGameworksADRequestCallback() {
            public void Invoke() {
                initloadStep2();
            }
        });
    }

    /**
     * Uses request code 104. Only a grant continues to initInstances, so after a denial no ad
     * service is set up and no preload runs.
     */
    private void requestPermission(final Activity activity) {
        AndPermission.with(activity)
                .requestCode(104)
                .permission(Permission.STORAGE, Permission.NETWORK)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed( int requestCode, List<String> grantPermissions )
                    {
                        // 权限申请成功回调。

                        // 这里的requestCode就是申请时设置的requestCode。
                        if (requestCode == 104) {
                            initInstances(activity);
                        }
                    }

                    @Override
                    public void onFailed( int requestCode, List<String> deniedPermissions )
                    {
                        // 权限申请失败回调。
                        if(requestCode == 104) {
                            showToast(activity, "存储权限申请被拒绝，应用程序可能无法正常启动");
                        }

                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                            // 用默认的提示语。
                            AndPermission.defaultSettingDialog(activity, 300).show();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(activity, rationale).show();
                    }
                })
                .start();
    }

    /**
     * Does nothing for a null context or text. It posts to the activity's UI thread, so it can be
     * called from permission callbacks on any thread.
     */
    private void showToast(final Activity context, final CharSequence text)
    {
        if( (context == null) || (text == null) )
        {
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }   
        });
    }

    /**
     * Runs from the network config callback. The ad service names are read from local data after
     * that request, then each service is set up, a preload starts and all properties are saved.
     */
    private void initloadStep2() {
        List<String> localAdsrvList  =   GWADLocalData.GetInstance().getAdSrv();
        GLog.Log(String.format("local adsrv:%s", FrameworkUtils.StringJoin(",", localAdsrvList)));

        for (final String curAdSrv : localAdsrvList)
        {
            IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
            // Test mode must be enabled before initComponents, so enableDebugOutput has to run
            // before the network config callback fires to affect the services.
            if( this.isTestMode == true ) {
                customSDK.enableTestMode();
            }
            customSDK.initComponents(getActivity());
        }
        this.isNetworkConfigFetched = true;

        // 预加载广告，回调只记录日志
        this.preloadAd(getActivity(), new IGameworksADPreloadListener() {
            @Override
            public void onPreloadSuccess(String s) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadSuccess %s", s));
            }

            @Override
            public void onPreloadFailed(String s, String s1) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadFailed %s %s", s, s1));
            }

            @Override
            public void onInstADLoaded(String s) {
                GLog.Log(String.format("GWADManager::preloadAd - onInstADLoaded %s", s));

            }

            @Override
            public void onVideoADLoaded(String s) {
                GLog.Log(String.format("GWADManager::preloadAd - onVideoADLoaded %s", s));
            }
        });

        GWADLocalData.GetInstance().writeAllProperty(getActivity());
    }

    /**
     * Also turns on test mode for ad services set up later in initloadStep2.
     */
    public void enableDebugOutput() {
        GLog.EnableDebugOutput(true);
        isTestMode = true;
    }

    /**
     * Remaining mobile-data confirmations before video ads skip the dialog. preloadAd reloads it
     * from the stored "4G_AD_DISMISS" value, default 3. Each "watch" choice lowers it by one and
     * saves it, e.g. 3, 2, 1, 0.
     */
    private int disableTimes = 3;
    /**
     * Most recent confirmation dialog, kept so the next showVideoAd call can close it first.
     */
    private MaterialDialog wifiCheckDialog = null;

    /**
     * Asks for storage, network and phone permissions with code 102, and its results go to the
     * shared permissionListener.
     */
    private void RequestPermission() {
        GLog.Log("GWADManager::RequestPermission() !");
        AndPermission.with(getActivity())
                .requestCode(102)
                .permission(Permission.STORAGE, Permission.NETWORK, Permission.PHONE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale( int requestCode, final Rationale rationale ) {
                        AndPermission.rationaleDialog(GWADManager.this.getActivity(), rationale).show();
                    }
                }).start();
    }

    /**
     * currentActivity must already be set by initialize or an activity start or resume, or this
     * dereferences null.
     */
    public PackageManager getPackageManager() {
        return currentActivity.getApplicationContext().getPackageManager();
    }

    /**
     * Returns early if initialize was never called. A non-numeric stored counter makes
     * Integer.valueOf throw before the preload starts.
     */
    private void preloadAd( Activity activity, IGameworksADPreloadListener pListener ) {

        if(!this.isSDKInitialized) {
            GLog.LogError("Please call GWADManager preload. initialize first");
            return;
        }

        this.disableTimes = Integer.valueOf(GWADLocalData.GetInstance().readProperty("4G_AD_DISMISS", "3"));

        preload(activity, pListener);
    }

    public void setAdListener( IGameworksADShowListener pListener ) {
        this.showListener = pListener;
    }

    public void setRewardListener( IGameworksADRewardListener pListener ) {
        this.rewardListener = pListener;
    }

    /**
     * Synchronized so the flag updates and the factory call happen together. Both flags are set
     * before the factory call returns.
     */
    private synchronized void preload(Activity pActivity, IGameworksADPreloadListener pListener) {
        this.isPreloading = true;
        this.isPreloaded = true;
        GWADSDKFactory.getInstance().preloadAd(pActivity, pListener);
    }

    /**
     * Returns early only when both flags are false. No reward listener is passed, and local
     * properties are saved after the request.
     */
    public void showInterstitialAd(Activity pActivity) {

        if( !this.isSDKInitialized && !this.isPreloaded ) {
            GLog.LogError("GWADManager::showInterstitialAd() - Please call GWADManager preload. initialize first");
            return;
        }

        GLog.Log("GWADManager::showInterstitialAd() - Calling showInterstitialAd");

        GWADSDKFactory.getInstance().showAd(pActivity, "inst", showListener, null);

        GWADLocalData.GetInstance().writeAllProperty(getActivity());
    }

    /**
     * Tells a dismissal caused by a button apart from one caused by touching outside. That keeps
     * the dismiss listener from reporting a failure a second time after the user has already
     * chosen.
     */
    private boolean isBtnClicked = false;
    public void showVideoAd(final Activity pActivity) {
        // Closes a dialog left open by an earlier call so at most one confirmation is on screen.
        if(wifiCheckDialog != null) {
            wifiCheckDialog.dismiss();
            wifiCheckDialog = null;
        }

        // The counter can drop below zero when "watch" is chosen with it already at 0, e.g. when
        // showListener is null. It is pulled back to 0 here.
        if(disableTimes < 0) {
            disableTimes = 0;
        }

        // 已用完移动网络提示次数时直接播放，否则在非wifi下先弹窗确认
        if( disableTimes <= 0 && showListener != null && !NetworkChecker.isNetworkWifi(pActivity) ) {
            showVideoAdInternal(pActivity);
        }
        else
        {
            this.isBtnClicked = false;
            pActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!NetworkChecker.isNetworkWifi(pActivity)) {
                        // This local shadows the field. The field is also assigned so the next
                        // showVideoAd call can dismiss this dialog.
                        final MaterialDialog wifiCheckDialog = new MaterialDialog(pActivity)
                                .setTitle("提示").setMessage("您当前可能处在移动数据网络环境下，\n播放视频广告会消耗数据流量，要继续观看吗？");
                        GWADManager.this.wifiCheckDialog = wifiCheckDialog;

                        wifiCheckDialog.setCanceledOnTouchOutside(true)
                                .setPositiveButton("观看", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GWADManager.this.isBtnClicked = true;
                                        // Example: counter 2 becomes 1. It is written to the
                                        // property and then flushed with writeAllProperty before
                                        // the video starts, so the lower count outlives a restart.
                                        GWADManager.this.disableTimes = GWADManager.this.disableTimes - 1;
                                        wifiCheckDialog.dismiss();

                                        GWADLocalData.GetInstance().writeProperty("4G_AD_DISMISS", Integer.toString(GWADManager.this.disableTimes));
                                        GWADLocalData.GetInstance().writeAllProperty(GWADManager.this.getActivity());

                                        GWADManager.this.showVideoAdInternal(pActivity);
                                    }
                                })
                                .setNegativeButton("离开", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The flag is set before dismiss() so the dismiss listener
                                        // below does not send a second onShowFailed.
                                        GWADManager.this.isBtnClicked = true;
                                        wifiCheckDialog.dismiss();
                                        if(GWADManager.this.showListener != null) {
                                            GWADManager.this.showListener.onShowFailed("fail", "not wifi, user cancel");
                                        }
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Because touching outside cancels the dialog, that
                                        // dismissal reaches here with isBtnClicked false. It is
                                        // reported as the same failure as pressing "leave".
                                        if(GWADManager.this.showListener != null && !GWADManager.this.isBtnClicked) {
                                            GWADManager.this.showListener.onShowFailed("fail", "not wifi, user cancel");
                                        }
                                    }
                                });

                        wifiCheckDialog.show();
                    }
                    else {
                        GWADManager.this.showVideoAdInternal(pActivity);
                    }
                }
            });
        }
    }

    /**
     * Passes both the show and reward listeners, so the video's reward result reaches
     * rewardListener.
     */
    private void showVideoAdInternal(Activity pActivity) {
        if(!this.isSDKInitialized && !this.isPreloaded) {
            GLog.LogError("GWADManager::showVideoAd() - Please call GWADManager preload. initialize first");
            return;
        }

        GLog.Log("GWADManager::showVideoAd() - Calling showVideoAd");

        GWADSDKFactory.getInstance().showAd(pActivity, "video", showListener, rewardListener);
    }

    /**
     * Uses the same guard as the show methods before opening the factory's test panel.
     */
    public void showTestPanel(Activity pActivity) {
        if(!this.isSDKInitialized && !this.isPreloaded) {
            GLog.LogError("GWADManager::showTestPanel() - Please call GWADManager preload. initialize first");
            return;
        }

        GWADSDKFactory.getInstance().showTestPanel(pActivity);
    }

    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * Updates the current activity, then forwards the event to each listed ad service. Any
     * exception, for example from a service not yet created, is swallowed and the remaining
     * services are skipped.
     */
    public void onActivityStart(Activity pActivity) {
        currentActivity = pActivity;
        try {
            List<String> localAdsrvList  =   GWADLocalData.GetInstance().getAdSrv();
            for (final String curAdSrv : localAdsrvList)
            {
                GWADSDKFactory.getCustomADSDK(curAdSrv).onActivityStart(pActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike start and resume, this leaves currentActivity unchanged.
     */
    public void onActivityStop(Activity pActivity) {
        try {
            List<String> localAdsrvList  =   GWADLocalData.GetInstance().getAdSrv();
            for (final String curAdSrv : localAdsrvList)
            {
                GWADSDKFactory.getCustomADSDK(curAdSrv).onActivityStop(pActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the pause to each listed service. The first exception ends the loop silently.
     */
    public void onActivityPause(Activity pActivity) {
        try {
            List<String> localAdsrvList  =   GWADLocalData.GetInstance().getAdSrv();
            for (final String curAdSrv : localAdsrvList)
            {
                GWADSDKFactory.getCustomADSDK(curAdSrv).onActivityPause(pActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the resumed activity so later shows, dialogs and property writes use it.
     */
    public void onActivityResume(Activity pActivity) {
        currentActivity = pActivity;
        try {
            List<String> localAdsrvList  =   GWADLocalData.GetInstance().getAdSrv();
            for (final String curAdSrv : localAdsrvList)
            {
                GWADSDKFactory.getCustomADSDK(curAdSrv).onActivityResume(pActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the destroy to each listed service but keeps the activity reference.
     */
    public void onActivityDestroy(Activity pActivity) {
        try {
            List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
            for (final String curAdSrv : localAdsrvList)
            {
                GWADSDKFactory.getCustomADSDK(curAdSrv).onActivityDestroy(pActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null runnable is ignored. On the main thread the runnable runs at once before returning,
     * while from another thread it is queued on the main looper and runs later.
     */
    public void runOnUIThread(Runnable runnable) {
        if (runnable == null)
            return;
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            runnable.run();
        else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
