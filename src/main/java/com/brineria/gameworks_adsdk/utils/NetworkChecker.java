/*
 * Tells whether the device is on Wi-Fi, using ConnectivityManager's active network info.
 */
package com.brineria.gameworks_adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    /**
     * Whether the active network is Wi-Fi; false with no active network.
     */
    public static boolean isNetworkWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any other transport, such as mobile data, gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
