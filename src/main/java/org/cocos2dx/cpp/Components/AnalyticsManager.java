/*
 * Sets up the TyrantdbGameTracker analytics tracker and forwards payment events to it. Initialize
 * reads an app ID and sub-channel from a bundled JSON asset and starts the tracker with the app
 * version. It then registers a user built from a device CRC and a fingerprint. PayManager calls
 * onChargeRequest when a purchase request is reported.
 */
package org.cocos2dx.cpp.Components;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brineria.gameworks_payment_java.sgame.SGame;
import com.brineria.gameworks_payment_java.utility.Utility;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

	public static final String DEBUG_TAG = "AnalyticsManager";

	private static AnalyticsManager Instance = null;

	public static AnalyticsManager GetInstance() {
		if (Instance == null) {
			Instance = new AnalyticsManager();
		}

		return Instance;
	}

	private boolean isLoaded = false;

	/**
	 * Not guarded by isLoaded, so each call reads the config and initialises the tracker again;
	 * PayManager checks IsManagerLoader before calling it.
	 */
	public void Initialize() {
		isLoaded = true;
		TapDB_Init();
	}

	public boolean IsManagerLoader() {
		return isLoaded;
	}

	public Activity getActivity() {
		return BaseComponentManager.GetInstance().getActivity();
	}

	public String getVersionName() {
		String versionName = "";
		try {
			PackageInfo pckInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pckInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public class TapDB_Config {
		public String SUB_CHANNEL_ID = "";
		public String TAPDB_APPID = "";

		/**
		 * Keys missing from the JSON, or a parse failure that leaves cfg empty, keep both fields
		 * at their empty-string defaults.
		 */
		public void ReadConfig() {
			String data = Utility.ReadTextFileFromAssets(getActivity(), "tapdb_config.json");
			Map<String, String> cfg = new HashMap<String, String>();
			try {
				cfg = Utility.JsonMapConverter(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cfg.containsKey("SUB_CHANNEL_ID")) {
				SUB_CHANNEL_ID = cfg.get("SUB_CHANNEL_ID");
			}
			if (cfg.containsKey("TAPDB_APPID")) {
				TAPDB_APPID = cfg.get("TAPDB_APPID");
			}
		}
	}

	TapDB_Config config = new TapDB_Config();

	public void TapDB_Init() {
		config.ReadConfig();
		Log.d(DEBUG_TAG, String.format("Load TapDB [%s],[%s]", config.TAPDB_APPID, config.SUB_CHANNEL_ID));
		TyrantdbGameTracker.init(getActivity(), config.TAPDB_APPID, config.SUB_CHANNEL_ID, getVersionName(), true);
		String finger = SGame.getFingerprint(this.getActivity());
		// The user ID has the form A_, then the device CRC, an underscore and the fingerprint. The
		// same CRC is also passed as the final setUser argument.
		String userId = "A_" + Utility.GetFakeDeviceCRC() + "_" + finger;
		TyrantdbGameTracker.setUser(userId, TyrantdbGameTracker.TGTUserType.TGTTypeRegistered, TyrantdbGameTracker.TGTUserSex.TGTSexUnknown, 0, Utility.GetFakeDeviceCRC());
	}

	/**
	 * Converts yuan to whole fen by multiplying by 100 and truncating, so 12.5 becomes 1250 and 6
	 * becomes 600, reported in CNY.
	 */
	public void onChargeRequest(String orderID, String itemName, float amount_yuan, String paymentMethod) {
		TyrantdbGameTracker.onChargeRequest(orderID, itemName, (int) (100 * amount_yuan), "CNY", 1, paymentMethod);
	}

	public void onChargeSuccess(String orderID) {
		TyrantdbGameTracker.onChargeSuccess(orderID);
	}

	public void onChargeFail(String orderID, String reason) {
		TyrantdbGameTracker.onChargeFail(orderID, reason);
	}

	public void onChargeOnlySuccess(String orderID, String itemName, String paymentMethod) {
		TyrantdbGameTracker.onChargeOnlySuccess(orderID, itemName, 1, "CNY", 1, paymentMethod);
	}

}
