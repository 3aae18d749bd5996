/*
 * Hosts the game's Cocos2d-x activity and bridges it to the Java-side services. On create it
 * records itself in static and shared state, then starts analytics, sharing, payments and ads in
 * that order. Static helpers route requests to the ad, share and pay singletons, and move to the
 * UI thread where ads are shown. Reward outcomes flow back to native code through
 * callbackRewardedVideoAds. The lifecycle callbacks shown forward to Elysium, BaseComponentManager
 * and AdManager so those components follow the current activity.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.Elysium;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.cpp.Components.AdManager;
import org.cocos2dx.cpp.Components.AnalyticsManager;
import org.cocos2dx.cpp.Components.BaseComponentManager;
import org.cocos2dx.cpp.Components.IAdShowDispatcher;
import org.cocos2dx.cpp.Components.PayManager;
import org.cocos2dx.cpp.Components.ShareManager;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private static final int REQUEST_SHARE_PERMISSION = 10;
	private static String _packageName = "";
	/**
	 * Set in onCreate and read by the static helpers here, so calling one of them before onCreate
	 * runs dereferences null.
	 */
	private static AppActivity _appActivity = null;
	private static String _shareMessage = "";
	private static String _shareImagePath = "";

	/**
	 * Last rewarded-video outcome; each ad callback overwrites it and passes it to
	 * callbackRewardedVideoAds.
	 */
	private static String _rewardItemKey = "";
	private static int _rewardItemAmount = 0;
	private static String _rewardStatus = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		_appActivity = this;
		_packageName = this.getPackageName();

		Elysium.Initalize(this);
		Elysium.onActivityCreate(this, savedInstanceState);
		// Must run before componentsInitAll, because AdManager, AnalyticsManager and PayManager
		// fetch their activity from BaseComponentManager.getActivity().
		BaseComponentManager.GetInstance().onActivityCreate(this);

		componentsInitAll();
	}

	private void componentsInitAll() {
		// Analytics starts before payments, so PayManager.Initialize finds it loaded and does not
		// initialise it a second time.
		AnalyticsManager.GetInstance().Initialize();
		ShareManager.GetInstance().Initialize();
		PayManager.GetInstance().Initialize();
		AdManager.GetInstance().Initialize();
		Elysium.FastSafeCheck();
	}

	/**
	 * Returns an empty string when the package lookup throws NameNotFoundException, rather than
	 * letting the exception reach the caller.
	 */
	public static String getVersionName() {
		String versionName = "";

		try {
			PackageInfo pckInfo = _appActivity.getPackageManager().getPackageInfo(_appActivity.getPackageName(), 0);
			versionName = pckInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Adds a script subtag only for Chinese. zh with CN gives zh-Hans, zh with TW or HK gives
	 * zh-Hant, and zh with any other country stays zh. Other languages, such as en, pass through
	 * unchanged.
	 */
	public static String getLanguageCode() {
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			String country = Locale.getDefault().getCountry();
			if (country.equals("CN")) {
				language += "-Hans";
			} else if (country.equals("TW") || country.equals("HK")) {
				language += "-Hant";
			}
		}
		return language;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public static void sendAnalyticsScreen(String screenTitle) {
	}

	public static void sendAnalyticsEvent(String event, String eventCategory, String eventAction, String eventLabel, int eventValue) {
	}

	/**
	 * Banner changes are posted with runOnUiThread, so callers on other threads can use this
	 * method.
	 */
	public static void setEnableAd(final boolean visible) {
		_appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (visible) {
					AdManager.GetInstance().ShowBanner();
				} else {
					AdManager.GetInstance().HideBanner();
				}
			}
		});

	}

	private static boolean _interstitialSuccess = false;

	/**
	 * Returns true as soon as the show request is posted, before the runnable has shown anything,
	 * so the return value does not carry the ad result.
	 */
	public static boolean showInterstitialAd() {

		_appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AdManager.GetInstance().ShowInterstitial(new IAdShowDispatcher() {

					@Override
					public void OnStart(Map<String, String> args) {
						_interstitialSuccess = true;
					}

					@Override
					public void OnSuccess(Map<String, String> args) {
						_interstitialSuccess = true;

					}

					@Override
					public void OnFail(Map<String, String> args) {
						_interstitialSuccess = false;

					}
				});

			}
		});

		return true;
	}

	public static void showRewardedVideoAds() {
		_appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// AdManager calls OnStart when the SDK reports the ad shown, OnSuccess when the ad
				// is closed and OnFail when showing fails, so the reward is granted on close.
				AdManager.GetInstance().ShowVideoAd(new IAdShowDispatcher() {

					@Override
					public void OnStart(Map<String, String> args) {
						_rewardStatus = "Showing";
					}

					@Override
					public void OnSuccess(Map<String, String> args) {
						// A closed video yields key reward_ad, amount 1 and status Rewarded:Closed
						// for the native callback.
						_rewardItemKey = "reward_ad";
						_rewardItemAmount = 1;
						_rewardStatus = "Rewarded";
						_rewardStatus += ":Closed";
						callbackRewardedVideoAds(_rewardItemKey, _rewardItemAmount, _rewardStatus);
					}

					@Override
					public void OnFail(Map<String, String> args) {
						// A failure clears the reward and reports amount 0 with status
						// Error:Error.
						_rewardItemKey = "";
						_rewardItemAmount = 0;
						_rewardStatus = "Error";
						_rewardStatus += ":Error";
						callbackRewardedVideoAds(_rewardItemKey, _rewardItemAmount, _rewardStatus);

					}
				});
			}
		});

	}

	public static void fetchRemoteConfig() {

	}

	public static String getRemoteConfig(String key) {
		return "";
	}

	public static native void callbackRemoteConfig(String key, String value);

	public static native void callbackRewardedVideoAds(String reward, int amount, String status);

	/**
	 * Opens the URI with whatever app handles ACTION_VIEW; if none does, startActivity throws
	 * ActivityNotFoundException to the caller.
	 */
	public static void openStorePage(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		_appActivity.startActivity(intent);
	}

	public static void openShareDialog(String message, String imagePathOnSD) {
		ShareManager.GetInstance().openShareDialog(message, imagePathOnSD);
	}

	public static void androidPurchase(String item) {
		Log.d("AppActivity", "purchase item:" + item);
		PayManager.GetInstance().PurchaseItem(item);
	}

	public static void androidRestore() {
		Log.d("AppActivity", "androidRestore");
		PayManager.GetInstance().RestoreItems();
	}

	public static void androidRequestPrice() {
		Log.d("AppActivity", "androidRequestPrice");
		PayManager.GetInstance().RequestItemsPrice();
	}

	@Override
	protected void onDestroy() {
		// Pause, stop and destroy notify the SDKs before the superclass; onStart does the reverse
		// and calls super first.
		Elysium.onActivityDestroy();
		BaseComponentManager.GetInstance().onActivityDestroy(this);
		AdManager.GetInstance().onActivityDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Elysium.onActivityNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Elysium.onActivityPause();
		BaseComponentManager.GetInstance().onActivityPause(this);
		AdManager.GetInstance().onActivityPause(this);

		super.onPause();
	}

	@Override
	protected void onResume() {
		Elysium.onActivityResume();
		BaseComponentManager.GetInstance().onActivityResume(this);
		AdManager.GetInstance().onActivityResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Elysium.onActivityStart();
		BaseComponentManager.GetInstance().onActivityStart(this);
		AdManager.GetInstance().onActivityStart(this);
	}

	@Override
	protected void onStop() {
		Elysium.onActivityStop();
		BaseComponentManager.GetInstance().onActivityStop(this);
		AdManager.GetInstance().onActivityStop(this);
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key press, with repeat count 0, goes to Elysium, and its return
		// value decides whether the event is consumed. Held-down repeats and all other keys fall
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return Elysium.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
