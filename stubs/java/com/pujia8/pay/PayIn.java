/*
 * Stand-in for the game's C++ side that receives the purchase results: each call logs its
 * arguments.
 */
package com.pujia8.pay;

import android.util.Log;

/**
 * Nothing is passed on beyond the log, so a success or failure reported here goes no further.
 */
public class PayIn {
    public static final String TAG = "PayIn";

    public static void purchaseOnSuccess(String productID, String tradeNo) {
        Log.i(TAG, String.format("purchaseOnSuccess %s,%s", productID, tradeNo));
    }

    public static void purchaseOnFailure(String productID, String message) {
        Log.i(TAG, String.format("purchaseOnFailure %s,%s", productID, message));
    }

    public static void purchaseOnRestored(String productID) {
        Log.i(TAG, "purchaseOnRestored " + productID);
    }

    public static void purchaseOnRestoreSuccess(String message) {
        Log.i(TAG, "purchaseOnRestoreSuccess " + message);
    }

    public static void purchaseOnRestoreFailure(String message) {
        Log.i(TAG, "purchaseOnRestoreFailure " + message);
    }

    public static void purchaseOnProductRequestSuccess(String prices) {
        Log.i(TAG, "purchaseOnProductRequestSuccess " + prices);
    }

    public static void purchaseOnProductRequestFailure(String message) {
        Log.i(TAG, "purchaseOnProductRequestFailure " + message);
    }
}
