/*
 * Stand-in for the TapDB analytics service's tracker. Nothing is sent anywhere: each call logs
 * its arguments.
 */
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

/**
 * init ignores isRequestPermission and keeps no state, so setUser and charge calls behave the same
 * before init as after it.
 */
public class TyrantdbGameTracker {
    public static final String TAG = "TyrantdbGameTracker";

    public enum TGTUserType {
        TGTTypeRegistered
    }

    public enum TGTUserSex {
        TGTSexUnknown
    }

    public static void init(Activity activity, String appId, String channel, String version, boolean isRequestPermission) {
        Log.i(TAG, String.format("init %s,%s,%s,%b", appId, channel, version, isRequestPermission));
    }

    public static void setUser(String userId, TGTUserType userType, TGTUserSex userSex, int userAge, String userName) {
        Log.i(TAG, String.format("setUser %s,%s,%s,%d,%s", userId, userType, userSex, userAge, userName));
    }

    public static void onChargeRequest(String orderId, String product, int amount, String currencyType, int virtualCurrencyAmount, String payment) {
        Log.i(TAG, String.format("onChargeRequest %s,%s,%d,%s,%d,%s", orderId, product, amount, currencyType, virtualCurrencyAmount, payment));
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TAG, "onChargeSuccess " + orderId);
    }

    public static void onChargeFail(String orderId, String reason) {
        Log.i(TAG, String.format("onChargeFail %s,%s", orderId, reason));
    }

    public static void onChargeOnlySuccess(String orderId, String product, int amount, String currencyType, int virtualCurrencyAmount, String payment) {
        Log.i(TAG, String.format("onChargeOnlySuccess %s,%s,%d,%s,%d,%s", orderId, product, amount, currencyType, virtualCurrencyAmount, payment));
    }
}
