/*
 * Gives the app one static entry point to the channel framework: each lifecycle and key call is
 * passed unchanged to the ChannelStoreManager singleton. Initalize and onActivityCreate also
 * record the activity in CurrentActivity, which FastSafeCheck needs when the manager is not yet
 * initialised. FastSafeCheck therefore belongs after the activity calls, and it logs which channel
 * is active.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.utility.GLog;

/**
 * Static front of the channel framework: the app's lifecycle calls are handed on to the
 * ChannelStoreManager singleton.
 */
public class Elysium
{
    public static final String DEBUG_TAG = "Elysium";

    /**
     * The activity given by Initalize or onActivityCreate; ChannelStoreManager prefers it to its
     * own.
     */
    public static Activity CurrentActivity = null;

    public static void onApplicationCreate(Application application)
    {
        ChannelStoreManager.GetInstance().onApplicationCreate(application);
    }

    public static void Initalize(Activity activity)
    {
        CurrentActivity = activity;
        ChannelStoreManager.GetInstance().Initalize(activity);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState)
    {
        CurrentActivity = activity;
        ChannelStoreManager.GetInstance().onActivityCreate(activity, savedInstanceState);
    }

    public static void onActivityNewIntent(Intent intent)
    {
        ChannelStoreManager.GetInstance().onActivityNewIntent(intent);
    }

    public static void onActivityPause()
    {
        ChannelStoreManager.GetInstance().onActivityPause();
    }

    public static void onActivityResume()
    {
        ChannelStoreManager.GetInstance().onActivityResume();
    }

    public static void onActivityStart()
    {
        ChannelStoreManager.GetInstance().onActivityStart();
    }

    public static void onActivityStop()
    {
        ChannelStoreManager.GetInstance().onActivityStop();
    }

    public static void onActivityDestroy()
    {
        ChannelStoreManager.GetInstance().onActivityDestroy();
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The manager's answer is returned unchanged to the activity's onKeyDown.
        return ChannelStoreManager.GetInstance().onKeyDown(keyCode, event);
    }

    /**
     * Called last in the activity's start-up: initialises the manager if nothing did yet, then
     * reports the channel that was loaded.
     */
    public static void FastSafeCheck()
    {
        ChannelStoreManager manager = ChannelStoreManager.GetInstance();
        // If neither Initalize nor onActivityCreate ran, CurrentActivity is still null, and the
        // manager receives that null.
        if (!manager.isManagerInitialized) {
            manager.Initalize(CurrentActivity);
        }
        String state = String.format("channel [%s], payment enabled: %b", manager.CHANNEL_NAME, manager.isPaymentEnabled);
        // A channel name of "unknown" is logged as an error. With the literal on the left, a null
        // name does not throw and takes the normal log line.
        if ("unknown".equals(manager.CHANNEL_NAME)) {
            GLog.LogError(DEBUG_TAG, "No channel loaded, " + state);
        } else {
            GLog.Log(DEBUG_TAG, state);
        }
    }
}
