/*
 * Stand-in for a store channel's SDK and its billing, selected by the manifest's
 * gameworks_channel_name "stub". There is no store here: every lifecycle call is logged and a
 * purchase always answers unpaid.
 */
package com.brineria.channel_stub;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.BaseGameCenterChannel;
import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;

/**
 * PurchaseItem only logs, and no result reaches the store manager or the caller. onKeyDown never
 * consumes a key, and the channel reports itself as "stub" version 1.0.
 */
public class ChannelSDK_stub extends BaseGameCenterChannel
{
    public static final String TAG = "ChannelSDK_stub";

    private Activity mActivity;
    private ChannelStoreManager mStoreManager;

    private final BasePaymentController mPaymentController = new BasePaymentController() {
        @Override
        public void PurchaseItem(String purchaseID, String itemName, String itemDesc, boolean isConsumable) {
            Log.i(TAG, String.format("PurchaseItem %s,%s,%s,%b: unpaid", purchaseID, itemName, itemDesc, isConsumable));
        }
    };

    @Override
    public String getChannelName() {
        return "stub";
    }

    @Override
    public String getChannelVersion() {
        return "1.0";
    }

    @Override
    public void onApplicationCreate(Application application) {
        Log.i(TAG, "onApplicationCreate");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        mActivity = activity;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown " + keyCode);
        return false;
    }

    @Override
    public Activity getCurrentActivity() {
        return mActivity;
    }

    @Override
    public Intent getIntent() {
        return mActivity.getIntent();
    }

    @Override
    public void Initalize(ChannelStoreManager storeManager) {
        Log.i(TAG, "Initalize");
        mStoreManager = storeManager;
    }

    @Override
    public BasePaymentController getPaymentController() {
        return mPaymentController;
    }

    @Override
    public void SetEnvironment() {
        Log.i(TAG, "SetEnvironment");
    }

    @Override
    public boolean isSandboxEnabled() {
        return mStoreManager.isSandboxEnabled();
    }

    @Override
    public ChannelStoreManager getStoreManager() {
        return mStoreManager;
    }
}
