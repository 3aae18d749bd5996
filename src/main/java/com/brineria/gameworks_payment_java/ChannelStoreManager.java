/*
 * Singleton headless Fragment that picks a channel SDK from the manifest's gameworks_channel_name
 * meta-data, loads its class by reflection and forwards the activity lifecycle, key presses and
 * purchases to it. onApplicationCreate loads the class without initializing it. onActivityCreate
 * then calls Initalize, which attaches the fragment to the activity, requests storage and network
 * permissions and loads the class again, this time with initialization. Channel initialization is
 * tracked in a static flag, so once it succeeds, later loads do nothing. The class also shows
 * alert dialogs on the UI thread and holds a payment sandbox switch.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.brineria.gameworks_payment_java.payment.BasePaymentController;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;
import com.brineria.gwjniutils.gwcoreutils.permission.AndPermission;
import com.brineria.gwjniutils.gwcoreutils.permission.Permission;
import com.brineria.gwjniutils.gwcoreutils.permission.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.permission.Rationale;
import com.brineria.gwjniutils.gwcoreutils.permission.RationaleListener;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.util.List;

/**
 * 渠道SDK的管理单例类
 * 负责控制渠道SDK的jar包和代码
 * 用于整合渠道，不负责允许
 */
public class ChannelStoreManager extends Fragment
{
    public static final String DEBUG_TAG = "ChannelStoreManager";

    /**
     * Created lazily by GetInstance. Initalize adds this object to the activity as the fragment
     * tagged DEBUG_TAG.
     */
    private static ChannelStoreManager Instance;

    /**
     * Stays null when the channel is "unknown" or loading returns null. The lifecycle forwarders
     * check it before use.
     */
    private BaseGameCenterChannel mGameCenter;
    private Activity mActivity;
    private Application mApplication;

    /**
     * Set before the work in Initalize, so any later call does nothing, even after a first call
     * that failed.
     */
    public boolean isManagerInitialized = false;
    /**
     * Static and never reset here. Once it is true, LoadChannelClass returns without doing
     * anything.
     */
    private static boolean isChannelInitComplete = false;


    /**
     * Turned on only by LoadChannelClass, when the loaded channel returns a payment controller.
     * PurchaseItem checks it.
     */
    public boolean isPaymentEnabled = false;

    public boolean isLoginEnabled = false;
    public boolean isAnalyticsEnabled = false;

    private boolean isChannelLoaded = false;

    /**
     * Overwritten by each GetChannelMeta call, which first resets it to "unknown".
     */
    public String CHANNEL_NAME = "unknown";

    public String BUNDLE_ID = "unknown";


    public static ChannelStoreManager GetInstance()
    {
        if (Instance == null)
        {
            Instance = new ChannelStoreManager();
            Log.d(DEBUG_TAG, "init Instance");
        }
        return Instance;
    }

    /**
     * Prefers Elysium.CurrentActivity when it is non-null, else the activity stored here, and
     * returns null if neither is set. Before Initalize it logs an error but still returns.
     */
    public Activity getCurrentActivity(){
        if(!isManagerInitialized){
            GLog.LogError("[Error] ChannelStoreManager is not initialized , can't get CurrentActivity");
        }
        return Elysium.CurrentActivity == null?mActivity:Elysium.CurrentActivity;
    }


    /**
     * mActivity must be set before RequestPermission, which falls back to it through
     * getCurrentActivity. Exceptions are logged and swallowed, and the manager stays marked
     * initialized.
     */
    public void Initalize(Activity pActivity)
    {
        if(!isManagerInitialized) {
            isManagerInitialized = true;
            try {
                GLog.Log(DEBUG_TAG,"[Elysium - "+DEBUG_TAG+"] Initalize !");
                this.mActivity = pActivity;
                RequestPermission();
                // 注册到当前Activity的声明周期中
                if(mActivity.getFragmentManager().findFragmentByTag(DEBUG_TAG) == null) {
                    // The fragment is added when no fragment carries the tag, or when the tagged
                    // one is not attached. The commit is asynchronous.
                    mActivity.getFragmentManager().beginTransaction().add(Instance, DEBUG_TAG).commit();
                }
                else if (!mActivity.getFragmentManager().findFragmentByTag(DEBUG_TAG).isAdded()){
                    mActivity.getFragmentManager().beginTransaction().add(Instance, DEBUG_TAG).commit();
                }
                // The channel meta is read after mActivity is set, so the lookup can use the
                // activity when no Application is known.
                GetChannelMeta();
                LoadChannelClass(true);
            } catch (Exception e) {
                GLog.Log(DEBUG_TAG,"[Elysium - "+DEBUG_TAG+"] Initalize failed , go execption!");
                e.printStackTrace();
            }
        }
    }

    // 请求权限动态申请
    private void RequestPermission(){
        Log.d(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] RequestPermission !");
        // Request code 102 is the code permissionListener checks for.
        AndPermission.with(this.getCurrentActivity())
                .requestCode(102)
                .permission(Permission.STORAGE, Permission.NETWORK)
                .callback(this.permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 此对话框可以自定义，调用rationale.resume()就可以继续申请。
                        AndPermission.rationaleDialog(getCurrentActivity(), rationale).show();
                    }
                })
                .start();
    }


    /**
     * onFailed shows the toast only for code 102. The settings dialog appears for any code once a
     * denied permission is always denied.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 102){
                Log.d(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] RequestPermission success !");

            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == 102){
                Toast.makeText(getCurrentActivity(),"权限申请失败，这可能会影响游戏的部分功能", Toast.LENGTH_LONG).show();
            }

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(getCurrentActivity(), deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(getCurrentActivity(), 300).show();
            }
        }
    };

    /**
     * With doInit false the class is loaded but not initialized, and isChannelInitComplete stays
     * false. A later call with doInit true therefore loads again and reassigns mGameCenter.
     * Example: channel "abc" loads com.brineria.channel_abc.ChannelSDK_abc.
     */
    protected void LoadChannelClass(boolean doInit)
    {
        if(!isChannelInitComplete)
        {

            GetChannelMeta();
            if(!CHANNEL_NAME.equals("unknown")) {
                mGameCenter = Reflections.LoadCustomClass(this.getClass(), ChannelHelper.ChannelData.getChannelClass(CHANNEL_NAME));
                isChannelLoaded = true;
            }else{
                CHANNEL_NAME = "unknown";
                isChannelLoaded = false;
            }

            GLog.LogWarning(DEBUG_TAG,"获取当前的渠道sdk类别是: " + CHANNEL_NAME);
            // A missing class or an unknown channel turns every feature flag off.
            if(mGameCenter == null || CHANNEL_NAME.equals("unknown")){
                isChannelLoaded = false;
                isPaymentEnabled = false;
                isLoginEnabled = false;
                isAnalyticsEnabled = false;
            }
            else if (doInit) {
                mGameCenter.Initalize(this);
                isChannelInitComplete = true;
            }

            // 激活渠道SDK组件
            if(isChannelLoaded){
                // This check also runs when doInit is false, so payment can turn on before the
                // channel's Initalize runs.
                if(mGameCenter.getPaymentController() != null)
                    isPaymentEnabled = true;
            }
        }



    }

    // 获取渠道（从AndroidManifest.meta-data）
    public String GetChannelMeta(){
        // Reset first, so a failed lookup leaves "unknown". getApplication may supply an
        // Application found by reflection, and ChannelHelper prefers it over mActivity.
        CHANNEL_NAME = "unknown";
        try {
            mApplication = getApplication();
            CHANNEL_NAME = ChannelHelper.GetChannelMeta(mApplication,mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEBUG_TAG,"[Elysium - "+DEBUG_TAG+"] gameworks_channel_name not found in application meta data");
        }
        return CHANNEL_NAME;
    }

    // 获取bundleID
    public String GetBundleID(){
        // The package name is the default, so mActivity must be set. A gameworks_bundle_id
        // meta-data value replaces it. With mApplication null, the lookup uses mActivity.
        BUNDLE_ID = mActivity.getPackageName();
        String tBundle = ChannelHelper.GetBundleMeta(this.mApplication,this.mActivity);
        if(tBundle!=null){ BUNDLE_ID = tBundle; }
        return BUNDLE_ID;
    }


    public void onApplicationCreate(Application application)
    {
        Log.w(DEBUG_TAG,"[Elysium - "+DEBUG_TAG+"] onApplicationCreate");
        // Stored before GetChannelMeta so the lookup uses this Application rather than the
        // reflection fallback.
        this.mApplication = application;
        GetChannelMeta();
        LoadChannelClass(false);

        if (mGameCenter != null)
        {
            mGameCenter.onApplicationCreate(mApplication);
        }
        else
        {
            Log.e(DEBUG_TAG, "Game Center is null, current channel is" + CHANNEL_NAME);
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState)
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityCreate");
        // Set here as well because Initalize ignores its argument after the first call. This way a
        // recreated activity still replaces the stored one.
        mActivity = activity;
        Initalize(activity);
        if (mGameCenter != null) {
            mGameCenter.onCreate(activity, savedInstanceState);
        } else {
            Log.e(DEBUG_TAG, "Game Center is null, current channel is" + CHANNEL_NAME);
        }
    }

    public void onActivityNewIntent(Intent intent){
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityNewIntent");
        if (mGameCenter != null) {
            mGameCenter.onNewIntent(intent);
        } else {
            Log.e(DEBUG_TAG, "Game Center is null, current channel is" + CHANNEL_NAME);
        }
    }

    public void onActivityDestroy()
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityDestroy");
        if (mGameCenter != null)
        {
            mGameCenter.onDestroy();
        }
    }

    public void onActivityPause()
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityPause");
        if (mGameCenter != null)
        {
            mGameCenter.onPause();
        }
    }


    public void onActivityResume()
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityResume");
        if (mGameCenter != null)
        {
            mGameCenter.onResume();
        }
    }

    public void onActivityStart()
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityStart");
        if (mGameCenter != null)
        {
            mGameCenter.onStart();
        }
    }

    public void onActivityStop()
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onActivityStop");
        if (mGameCenter != null)
        {
            mGameCenter.onStop();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.w(DEBUG_TAG, "[Elysium - " + DEBUG_TAG + "] onKeyDown");
        // Returns false, meaning the key is not handled, when no channel is loaded.
        if (mGameCenter == null)
        {
            return false;
        }
        return mGameCenter.onKeyDown(keyCode, event);
    }

    public BasePaymentController GetPaymentController()
    {
        return mGameCenter.getPaymentController();
    }

    /**
     * Falls back to Reflections.GetApplication when onApplicationCreate has not stored an
     * Application. This method does not keep the result, but GetChannelMeta stores it.
     */
    public Application getApplication(){
        if(mApplication != null){
            return mApplication;
        }
        else{
            return Reflections.GetApplication();
        }
    }

    public void PurchaseItem(String purchaseID, String itemName, String itemDesc, boolean isConsumable)
    {
        // Needs both the flag and a loaded channel. Otherwise the purchase is skipped with only a
        // log entry and no callback.
        if (isPaymentEnabled && mGameCenter!=null)
            mGameCenter.getPaymentController().PurchaseItem(purchaseID, itemName, itemDesc, isConsumable);
        else{
            Log.e(DEBUG_TAG,"PurchaseItem() : Channel Payment Controller is not enabled. Skip Purchase");
        }
    }


    /**
     * Same as the ShowAlertDialog overload that takes a callback.
     */
    public void ShowAlartDialog(String title,String desc,final GDialogCallback event_ok){
        ShowAlertDialog(title,desc,event_ok);
    }



    /**
     * The dialog is built on the UI thread. Its only button dismisses it and then runs event_ok,
     * and a touch outside does not close it. With no current activity, event_ok is never run. If
     * posting to the UI thread throws, event_ok runs at once. Errors inside run() happen later and
     * are not caught by this try.
     */
    public void ShowAlertDialog(final String title, final String desc, final GDialogCallback event_ok){
        try {
            if (this.getCurrentActivity()!= null) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        MaterialDialog dialog = new MaterialDialog(getCurrentActivity());
                        dialog.setTitle(title)
                                .setMessage(desc)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        event_ok.Execute();
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });
            }
            else
            {
                GLog.LogError("Current Activity is null, can't show app.alertdialog");
            }
        }
        catch (Exception e){
            event_ok.Execute();
            e.printStackTrace();
        }
    }


    public void ShowAlertDialog(String title, String desc) {
        GWCoreUtils.showAlertDialog(this.getCurrentActivity(),title,desc);
    }

    /**
     * Same as ShowAlertDialog without a callback.
     */
    public void ShowAlartDialog(String title,String desc){
        ShowAlertDialog(title,desc);
    }


    // 收集设备信息
    public String CollectDeviceInfoToString(){
        return "";
    }

    public void EnablePaymentSandbox(boolean actived){
        // Logs a warning when sandbox mode is turned on. isSandboxEnabled reports the stored
        // value.
        if(actived){
            GLog.LogWarning("[Warning] IAP is in sandbox mode! This is a Test ONLY Build.");
        }
        isPaymentSandboxEnabled = actived;
    }

    private boolean isPaymentSandboxEnabled = false;


    public boolean isSandboxEnabled(){
        return isPaymentSandboxEnabled;
    }
}
