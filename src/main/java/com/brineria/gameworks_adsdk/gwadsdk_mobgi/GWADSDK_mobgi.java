/*
 * Connects the Mobgi ad SDK to the Gameworks ad template for interstitial and video ads.
 * initComponents runs first: it stores the activity and, only when a type's priority is above 1,
 * initialises MobgiAds and creates that type's ad object on the UI thread. preload creates any
 * objects still missing in the same way. Availability checks and shows read slot ids from local
 * properties keyed under "mobgi". Video results reach the show and reward listeners through
 * mobgiVideolistener, and Activity lifecycle events are passed on to MobgiAds.
 */
package com.brineria.gameworks_adsdk.gwadsdk_mobgi;

import android.app.Activity;

import com.mobgi.IMobgiAdsListener;
import com.mobgi.MobgiAds;
import com.mobgi.MobgiAdsError;
import com.mobgi.MobgiInterstitialAd;
import com.mobgi.MobgiVideoAd;
import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;

public class GWADSDK_mobgi extends BaseGameworksAdTemplate implements IGameworksADTemplate
{
    /**
     * Prefix of every local-property key this plugin reads, e.g. "mobgi.inst" for the interstitial
     * slot id and "mobgi.appid" for the app key.
     */
    public final static String ADSRV_MARK = "mobgi";
    public final static String ADSRV_VERSION = "1.0.0a1";

    //运行时所在Activity
    private Activity currentActivity;

    //获取广告显示结果监听器
    private IGameworksADShowListener videoListener;
    //返回广告奖励结果监听器
    private IGameworksADRewardListener rewardListener;

    //广告是否可用
    private boolean instAdAvaliable = false;
    /**
     * Both flags cache the last isReady answer. The video flag is also set by onAdsReady. The
     * interstitial flag stays false while mMobgiInterstitialAd is null.
     */
    private boolean videoAdAvaliable = false;

    private MobgiInterstitialAd mMobgiInterstitialAd = null;
    private MobgiVideoAd mMobgiVideoAd = null;

    /**
     * Set before the priority check, so a second initComponents call returns at once, even with
     * another activity or with both priorities at 1 or below.
     */
    private boolean mIsinitComponents = false;

    /**
     * 视频播放回调
     */
    IMobgiAdsListener mobgiVideolistener = new IMobgiAdsListener() {
        @Override
        public void onAdsReady(String code) {
            // Only the cache is set here; isVideoAdAvaliable overwrites it with isReady whenever
            // mMobgiVideoAd exists.
            videoAdAvaliable = true;
        }

        @Override
        public void onAdsPresent(String code) {
            if (videoListener != null)
            {
                videoListener.onShowSuccess(GWADConsts.RESULT_CODE_SUCCESS);
            }
        }

        @Override
        public void onAdsFailure(String code, MobgiAdsError msg, String message) {
        }

        // Only the COMPLETED finish state counts as a watched video and grants the reward, and only
        // when a show listener is also set. A skip or an error is a failure.
        @Override
        public void onAdsDismissed(String code, MobgiAds.FinishState finishState) {
            if(videoListener!=null&&!finishState.equals(MobgiAds.FinishState.COMPLETED)) {
                videoListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL,"play failed");
            }else if (videoListener != null )
            {
                videoListener.onADClose(GWADConsts.RESULT_CODE_SUCCESS);
                if(rewardListener!=null)
                    rewardListener.onADRewardSuccess(GWADConsts.RESULT_CODE_SUCCESS);
            }
        }

        @Override
        public void onAdsClick(String code) {
            if (videoListener != null
            )
            {
                videoListener.onADClick("onClick");
            }
        }
    };


    public GWADSDK_mobgi(){

    }

    /**
     * 1.初始化SDK组件
     */
    @Override
    public void initComponents(Activity activity) {
        if (mIsinitComponents){
            return ;
        }
        mIsinitComponents = true;
        currentActivity = activity;

        // getPriority falls back to 1 when no key is set, so a type is enabled only by an explicit
        // priority of 2 or more. For example, "mobgi.video.adpriority"=5 enables video, while a
        // missing key skips it.
        if (getPriority(GWADConsts.GWADTypeInst) > 1
                || getPriority(GWADConsts.GWADTypeVideo) > 1)
        {
            final String appkey = getAppid(getPluginName());

            // Unless initComponents is already on the UI thread, this runs later, so the ad fields
            // can still be null just after it returns.
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MobgiAds.init(currentActivity.getApplicationContext(), appkey);

                    if (getPriority(GWADConsts.GWADTypeInst) > 1) {
                        GLog.LogWarning("MobgiInterstitialAd init");
                        mMobgiInterstitialAd = new MobgiInterstitialAd(currentActivity);
                    }
                    if (getPriority(GWADConsts.GWADTypeVideo) > 1) {
                        GLog.LogWarning("MobgiVideoAd init");
                        mMobgiVideoAd  = new MobgiVideoAd(currentActivity, mobgiVideolistener);
                    }
                }
            });

        }

    }


    /**
     *  2.获取插件标识，用于识别插件名称
     * @return
     */
    @Override
    public String getPluginName() {
        return  ADSRV_MARK;
    }

    /**
     *  3.获取插件版本，比较版本用
     * @return
     */
    @Override
    public String getVersionCode() {
        return ADSRV_VERSION;
    }

    /**
     *  4.判断插槽广告是否可用
     * @return
     */
    @Override
    public boolean isInstAdAvaliable() {
        // Without an interstitial object this returns the cached flag, which is then still false.
        if (mMobgiInterstitialAd!=null) {
            final String blockID = getInstSceneID(getPluginName());

            instAdAvaliable = mMobgiInterstitialAd.isReady(blockID);
        }
        return  instAdAvaliable;
    }

    /**
     * 5.判断视频广告是否可用
     * @return
     */
    @Override
    public boolean isVideoAdAvaliable() {

        if (mMobgiVideoAd != null) {

            final String  blockId = getVideoSceneID(getPluginName());
            // If mMobgiVideoAd is null, the last cached value, initially false, is returned.
            videoAdAvaliable = mMobgiVideoAd.isReady(blockId);
        }
        return videoAdAvaliable;
    }

    /**
     * 6.获取指定类型广告优先等级
     * @param adtype
     * @return
     */
    @Override
    public int getPriority(String adtype) {
        // Unknown type strings return 0, which is below the threshold of "> 1", so that type
        // counts as disabled.
        if(adtype.equals(GWADConsts.GWADTypeInst))
            return getInstAdPriority(getPluginName(),1);
        else if(adtype.equals(GWADConsts.GWADTypeVideo))
            return getVideoAdPriority(getPluginName(),1);
        return 0;
    }

    /**
     * 7.开启广告测试模式
     */
    @Override
    public void enableTestMode() {

    }

    /**
     * 8.预加载广告
     * @param activity
     */
    @Override
    public void preloadAd(final Activity activity, final IGameworksADPreloadListener preloadListener) {
         // The work is posted to the UI thread, where the ad objects are created.
         activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 preload(activity,preloadListener);
             }
         });
    }

    /**
     * Builds the ad objects with currentActivity, not with the activity argument, so
     * initComponents or a show call must have set it first.
     */
    private void preload(final Activity activity, IGameworksADPreloadListener preloadListener)
    {
        if (getPriority(GWADConsts.GWADTypeInst) > 1
                || getPriority(GWADConsts.GWADTypeVideo) > 1
                )
        {
            GLog.Log("GWADSDK_mobgi::preloadAd");

            if (getPriority(GWADConsts.GWADTypeInst) > 1) {
                // The null check keeps an object already made by initComponents, along with its
                // readiness state.
                if (mMobgiInterstitialAd == null) {
                    GLog.LogWarning("MobgiInterstitialAd init");
                    mMobgiInterstitialAd = new MobgiInterstitialAd(currentActivity);
                }
            }
            if (getPriority(GWADConsts.GWADTypeVideo) > 1) {
                if (mMobgiVideoAd == null) {
                    GLog.LogWarning("MobgiVideoAd init");

                    mMobgiVideoAd  = new MobgiVideoAd(currentActivity, mobgiVideolistener);
                }
            }
        }
    }

    /**
     * 9.尝试更新广告缓存
     * @param activity
     */
    @Override
    public void reloadAd(Activity activity) {

    }

    /**
     * 10.显示广告
     * @param activity
     * @param adType
     */
    @Override
    public void showAd(Activity activity, String adType) {
        // Any other adType is ignored without a callback.
        if(adType.equals(GWADConsts.GWADTypeInst))
            showInstAd(activity);
        else if(adType.equals(GWADConsts.GWADTypeVideo))
            showVideoAd(activity);
    }

    /**
     * 11.显示插页广告
     * @param activity
     */
    @Override
    public void showInstAd(Activity activity) {

        final String blockId = getInstSceneID(getPluginName());
        GLog.LogWarning("getInstSceneID:"+blockId);

        // Replaces the shared activity that later preload and video shows use as well.
        currentActivity = activity;

        currentActivity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               // Readiness is checked on the UI thread just before showing. The interstitial is
               // built without a listener, so this class reports only the not-ready failure for
               // it.
               if (mMobgiInterstitialAd != null && mMobgiInterstitialAd.isReady(blockId))
               {
                   mMobgiInterstitialAd.show(currentActivity,blockId);

               }
               else {
                   if (videoListener != null) {
                       videoListener.onShowFailed("fail", "not ready");
                   }
               }

           }
       });


    }

    /**
     * 12.显示视频广告
     * @param activity
     */
    @Override
    public void showVideoAd(Activity activity) {
        final String blockId = getVideoSceneID(getPluginName());

        GLog.LogWarning("getVideoSceneID:"+blockId);

        currentActivity = activity;
        // Here readiness is checked on the calling thread and only show is posted to the UI
        // thread. The outcome then arrives through the mobgiVideolistener callbacks.
        if(mMobgiVideoAd!=null)
        {
            if (mMobgiVideoAd.isReady(blockId))
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMobgiVideoAd.show(currentActivity,blockId);
                    }
                });


            }
            else
            {
                GLog.LogWarning("mMobgiVideoAd is not ready , skip");
                if(videoListener!=null) {
                    videoListener.onShowFailed("fail", "not ready");
                }
            }

        }
        else {
            if (videoListener != null) {
                // The separate message tells a never-created video object apart from one that is
                // not ready.
                videoListener.onShowFailed("fail", "null mMobgiVideoAd");
            }
        }
    }

    /**
     * 13.设置显示结果监听器
     */
    @Override
    public void setAdListener(IGameworksADShowListener plistener) {
        // One listener serves interstitial failures and all video results. A new call replaces the
        // earlier listener.
        videoListener = plistener;
    }

    /**
     * 14.设置广告奖励结果监听器
     */
    @Override
    public void setAdRewardListener(IGameworksADRewardListener plistener) {
        // Reward callbacks fire only after a completed video and only while a show listener is
        // also set.
        rewardListener = plistener;
    }


    /**
     * 15.添加Activity监听
     */

    @Override
    public void onActivityStart(Activity pActivity) {
        // The lifecycle hooks call the static MobgiAds methods whether or not init ran, and they
        // ignore pActivity.
        MobgiAds.onStart();
    }

    @Override
    public void onActivityStop(Activity pActivity) {
        MobgiAds.onStop();
    }

    @Override
    public void onActivityPause(Activity pActivity) {
        MobgiAds.onPause();
    }

    @Override
    public void onActivityResume(Activity pActivity) {
        MobgiAds.onResume();
    }

    @Override
    public void onActivityDestroy(Activity pActivity) {
        MobgiAds.onDestroy();
    }

}
