/*
 * Stand-in for the mobgi ad network's SDK. No ad is fetched: ads are ready once init has had a
 * non-empty app key, and every call is logged.
 */
package com.mobgi;

import android.content.Context;
import android.util.Log;

public class MobgiAds {
    public static final String TAG = "MobgiAds";

    private static String appKey = "";

    public enum FinishState {
        COMPLETED, SKIPPED, ERROR
    }

    public static void init(Context context, String key) {
        Log.i(TAG, "init " + key);
        appKey = key == null ? "" : key;
    }

    static boolean isReady(String adKind, String blockId) {
        boolean ready = !appKey.isEmpty() && blockId != null && !blockId.isEmpty();
        Log.i(TAG, adKind + " isReady " + blockId + " " + ready);
        return ready;
    }

    public static void onStart() {
        Log.i(TAG, "onStart");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
