/*
 * Adapts IAPFragment purchase events to PayIn callbacks. Game code uses short item names, which
 * PurchaseItem maps to store product IDs. Events arrive in onRecivevEvent as a tag plus a
 * comma-separated or JSON result, and product IDs are mapped back to short names before they are
 * reported. Purchase requests are also passed to AnalyticsManager.
 */
package org.cocos2dx.cpp.Components;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brineria.gameworks_payment_java.utility.Utility;
import com.pujia8.pay.IAPFragment;
import com.pujia8.pay.IEventDispatcher;
import com.pujia8.pay.PayIn;

import java.util.HashMap;
import java.util.Map;

public class PayManager implements IEventDispatcher {

	/**
	 * Gson fills this from the price JSON by field name; only ProductID, CurrencyType and
	 * LocalizedPrice are read.
	 */
	public class ItemPrice {
		public String ProductID;
		public String LocalizedPrice;
		public String CurrencyType;
		public String Price;
	}

	private static PayManager Instance = null;
	public static String DEBUG_TAG = "PayManager";

	public static PayManager GetInstance() {
		if (Instance == null) {
			Instance = new PayManager();
		}

		return Instance;
	}
	private Activity _appActivity;

	private boolean isLoaded = false;

	/**
	 * Must run after BaseComponentManager has the activity, since the fragment is created on it;
	 * repeated calls do nothing.
	 */
	public void Initialize() {
		if (!isLoaded) {
			isLoaded = true;
			_appActivity = BaseComponentManager.GetInstance().getActivity();
			IAPFragment.GetInstance().CreateFragment(_appActivity, this);
			if (!AnalyticsManager.GetInstance().IsManagerLoader()) {
				AnalyticsManager.GetInstance().Initialize();
			}
		}
	}

	/**
	 * The string null marks no value. The saved purchase ID is used by the onPurchaseFail branch,
	 * whose result carries no product ID.
	 */
	private String _tempPurchaseID = "null";
	private String _tempOrderId = "null";

	/**
	 * Unknown names pass through unchanged, so full store IDs also work; the one ID fills the
	 * first three arguments.
	 */
	public void PurchaseItem(String purchaseID) {
		if (_iapItems.containsKey(purchaseID)) {
			purchaseID = _iapItems.get(purchaseID);
		}
		_tempOrderId = "null";
		_tempPurchaseID = purchaseID;
		IAPFragment.GetInstance().PurchaseItem(purchaseID, purchaseID, purchaseID, false);
	}

	public void RestoreItems() {
		IAPFragment.GetInstance().RestorePurchase();
	}

	public void RequestItemsPrice() {
		IAPFragment.GetInstance().RequestPrice();
	}

	private Map<String, String> _iapItems = new HashMap<String, String>() {
		{
			put("remove_ads", "com.pujiadev.escapeutsushiyo.remove_ads");
			put("expack1", "com.pujiadev.escapeutsushiyo.expack1");

			put("exchapter1", "com.pujiadev.escapeutsushiyo.exchapter1");
		}
	};
	/**
	 * Inverse of _iapItems. A product added to one map must also be added to the other, or its
	 * results are reported under the full store ID.
	 */
	private Map<String, String> _iapItemsReversed = new HashMap<String, String>() {
		{
			put("com.pujiadev.escapeutsushiyo.remove_ads", "remove_ads");
			put("com.pujiadev.escapeutsushiyo.expack1", "expack1");
			put("com.pujiadev.escapeutsushiyo.exchapter1", "exchapter1");

		}
	};

	@Override
	public void onRecivevEvent(Map<String, String> msg) {
		if (msg.containsKey("tag")) {
			String tag = msg.get("tag");
			String result = msg.get("result");
			if (tag.equals("onPurchaseSuccess")) {
				String[] param = result.split(",");
				String productID = param[0];
				String temp_tradeno = param[1];
				if (_iapItemsReversed.containsKey(productID)) {
					productID = _iapItemsReversed.get(productID);
				}
				PayIn.purchaseOnSuccess(productID, temp_tradeno);
			} else if (tag.equals("onPurchaseFail")) {
				// The failure result carries no product ID, so this reports the ID saved by the
				// latest PurchaseItem or onReqPurchasing.
				String productID = _tempPurchaseID;
				if (_iapItemsReversed.containsKey(productID)) {
					productID = _iapItemsReversed.get(productID);
				}
				PayIn.purchaseOnFailure(productID, "内购道具购买失败:" + result);
			} else if (tag.equals("onReqPurchasing")) {
				try {
					// Expects tradeNo,productID,amount,method. For example T1,p1,6.00,card calls
					// onChargeRequest(T1, p1, 6.0, card), recorded as 600 fen. A short or
					// non-numeric result is logged, and the saved order and product are left
					// unchanged.
					String[] param = result.split(",");
					String temp_tradeno = param[0];
					String temp_productid = param[1];
					String temp_amount = param[2];
					String temp_paymentMethod = param[3];
					float temp_amount_Value = Float.parseFloat(temp_amount);

					_tempOrderId = temp_tradeno;
					_tempPurchaseID = temp_productid;

					AnalyticsManager.GetInstance().onChargeRequest(temp_tradeno, temp_productid, temp_amount_Value, temp_paymentMethod);
				} catch (Exception ex) {
					Log.e(DEBUG_TAG, String.format("Parse req error,%s", result));
					ex.printStackTrace();
				}
			} else if (tag.equals("onReqPrice")) {
				if (result.startsWith("{")) {
					Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
					HashMap<String, ItemPrice> mapData = gson.fromJson(result, new TypeToken<HashMap<String, ItemPrice>>() {
					}.getType());
					Map<String, String> dstMap = new HashMap<String, String>();
					// The JSON object's own keys are ignored; each entry is keyed by the short
					// name of its ProductID. The value is CurrencyType followed by LocalizedPrice,
					// so CNY and 6.00 give CNY6.00. Unknown products are dropped.
					for (String p : mapData.keySet()) {
						ItemPrice item = mapData.get(p);
						String priceValue = item.CurrencyType + item.LocalizedPrice;

						if (_iapItemsReversed.containsKey(item.ProductID)) {
							dstMap.put(_iapItemsReversed.get(item.ProductID), priceValue);
						}
					}
					PayIn.purchaseOnProductRequestSuccess(Utility.JsonSerialize(dstMap, false));
				} else {
					PayIn.purchaseOnProductRequestFailure("网络错误");
				}
			} else if (tag.equals("onRestore")) {
				// Expects a JSON map of product ID to flag. Only entries whose flag is the string
				// true are restored, but any non-empty map counts as a successful restore.
				Map<String, String> resultTable = Utility.JsonMapConverter(result);
				for (Map.Entry<String, String> entry : resultTable.entrySet()) {
					String productID = entry.getKey();
					if (_iapItemsReversed.containsKey(productID)) {
						productID = _iapItemsReversed.get(productID);
					}
					if (entry.getValue().equals("true"))
						PayIn.purchaseOnRestored(productID);
				}
				if (resultTable.size() > 0)
					PayIn.purchaseOnRestoreSuccess("内购道具恢复成功");
				else
					PayIn.purchaseOnRestoreFailure("内购道具恢复失败：网络错误");
			}
		}
	}
}
