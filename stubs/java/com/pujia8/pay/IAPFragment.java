/*
 * Stand-in for the store's in-app purchase SDK. There is no store here, so every answer is the
 * unpaid one: a purchase fails, a restore finds nothing owned and a price request lists nothing.
 */
package com.pujia8.pay;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IAPFragment {
    public static final String TAG = "IAPFragment";

    private static IAPFragment Instance = null;

    private IEventDispatcher dispatcher;

    public static IAPFragment GetInstance() {
        if (Instance == null) {
            Instance = new IAPFragment();
        }
        return Instance;
    }

    public void CreateFragment(Activity activity, IEventDispatcher eventDispatcher) {
        Log.i(TAG, "CreateFragment");
        dispatcher = eventDispatcher;
    }

    public void PurchaseItem(String purchaseID, String itemName, String itemDesc, boolean isConsumable) {
        Log.i(TAG, String.format("PurchaseItem %s,%s,%s,%b", purchaseID, itemName, itemDesc, isConsumable));
        send("onPurchaseFail", "unpaid");
    }

    public void RestorePurchase() {
        Log.i(TAG, "RestorePurchase");
        send("onRestore", "{}");
    }

    public void RequestPrice() {
        Log.i(TAG, "RequestPrice");
        send("onReqPrice", "{}");
    }

    private void send(String tag, String result) {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("tag", tag);
        msg.put("result", result);
        dispatcher.onRecivevEvent(msg);
    }
}
