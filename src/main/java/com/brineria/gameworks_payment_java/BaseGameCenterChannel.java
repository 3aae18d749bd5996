/*
 * Abstract base for a channel SDK class. ChannelStoreManager loads a subclass by reflection and
 * calls its Initalize with itself. It then forwards the activity lifecycle and key events to it,
 * and asks it for a payment controller, whose presence turns purchases on.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.payment.BasePaymentController;

/**
 * 几次Activity的基类 目前主要是为了抽象渠道调用 减少代码冗余
 */
public abstract class BaseGameCenterChannel
{
    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract void onApplicationCreate(Application application);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract Activity getCurrentActivity();

    public abstract Intent getIntent();

    public abstract void Initalize(ChannelStoreManager storeManager);

    public abstract BasePaymentController getPaymentController();

    public abstract void SetEnvironment();

    public abstract boolean isSandboxEnabled();


    /**
     * Needs getCurrentActivity to return a non-null activity.
     */
    public String getPackageName(){
        return this.getCurrentActivity().getPackageName();
    }

    /**
     * The bundle ID comes from the ChannelStoreManager singleton: the gameworks_bundle_id
     * meta-data if set, else the activity's package name.
     */
    public String getBundleID(){
        getStoreManager();
        return ChannelStoreManager.GetInstance().GetBundleID();
    }

    public abstract ChannelStoreManager getStoreManager();
}
