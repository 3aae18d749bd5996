package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brineria.gameworks_payment_java.utility.GLog;

/**
 * Channel Helper for Management
 */
public class ChannelHelper
{

    public static final String DEBUG_TAG = "ChannelHelper";


    // Read the channel name from meta data and build its class name
    public static String SearchChannels(Application tApplication, Activity tActivity) {

        // Only the channel name is returned; the class name built below is discarded.
        String channelName = GetChannelMeta(tApplication,tActivity);

        ChannelData.getChannelClass(channelName);

        return channelName;
    }


    /**
     * Prefers the Application over the Activity and returns null when both are null, the manifest
     * has no meta-data or the key is missing.
     */
    public static String GetBundleMeta(Application tApplication, Activity tActivity) {
        String bundleName = null;
        try {
            if (tApplication != null){
                ApplicationInfo appInfo = tApplication.getPackageManager().getApplicationInfo(tApplication.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) bundleName = appInfo.metaData.getString("gameworks_bundle_id");
            }else if(tActivity != null){
                ApplicationInfo appInfo = tActivity.getPackageManager().getApplicationInfo(tActivity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) bundleName = appInfo.metaData.getString("gameworks_bundle_id");
            }

        } catch (PackageManager.NameNotFoundException e) {
            GLog.LogError(DEBUG_TAG," gameworks_bundle_id not found in application meta data");
        }
        return bundleName;
    }

    public static String GetChannelMeta(Application tApplication, Activity tActivity) {
        // "unknown" stays when both arguments are null, the package lookup fails, or the manifest
        // has no meta-data or no such key.
        String channelName = "unknown";
        try {
            if (tApplication != null){
                ApplicationInfo appInfo = tApplication.getPackageManager().getApplicationInfo(tApplication.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) channelName = appInfo.metaData.getString("gameworks_channel_name", channelName);
            }else if(tActivity != null){
                ApplicationInfo appInfo = tActivity.getPackageManager().getApplicationInfo(tActivity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) channelName = appInfo.metaData.getString("gameworks_channel_name", channelName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            GLog.LogError(DEBUG_TAG," gameworks_channel_name not found in application meta data");
        }
        return channelName;
    }


    /**
     * 渠道SDK类库
     */
    public static class ChannelData
    {
        /**
         * Both placeholders are replaced, e.g. channel "abc" gives
         * com.brineria.channel_abc.ChannelSDK_abc.
         */
        public final static String CHANNEL_SAMPLE = "com.brineria.channel_{CNLNAME}.ChannelSDK_{CNLNAME}";
        public final static String METHOD_NAME = "getChannelName";

        public final static String getChannelClass(String channelName)
        {
            return CHANNEL_SAMPLE.replace("{CNLNAME}", channelName);
        }
    }


}
