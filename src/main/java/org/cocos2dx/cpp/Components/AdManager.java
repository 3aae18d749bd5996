/*
 * Wraps the GWADBox ad SDK in a lazily created singleton. Initialize registers one SDK listener,
 * and the show methods remember the caller's IAdShowDispatcher. SDK events are then turned into
 * calls on that dispatcher, with the ad name under the key result. The lifecycle methods forward
 * the activity to the SDK.
 */
package org.cocos2dx.cpp.Components;

import android.app.Activity;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class AdManager {

	private static AdManager Instance = null;

	public final String DEBUG_TAG = "AdManager";
	private boolean isLoaded = false;

	public static AdManager GetInstance() {
		if (Instance == null) {
			Instance = new AdManager();
		}

		return Instance;
	}

	public AdManager() {

	}

	public void Initialize() {
		// Guarded so that repeated calls neither reinitialise the SDK nor register a second
		// listener.
		if (!isLoaded) {
			isLoaded = true;
			GWADBox.initialize(getActivity());
			GWADBox.setAdListener(new IGameworksADShowListener() {

				@Override
				public void onShowSuccess(String adName) {
					onShowSuccessCallback(adName);
				}

				@Override
				public void onShowFailed(String adName, String errorMessage) {
					onShowFailedCallback(adName, errorMessage);

				}

				@Override
				public void onADComplete(String adName) {
					onADCompleteCallback(adName);

				}

				@Override
				public void onADClick(String adName) {
					onADClickCallback(adName);

				}

				@Override
				public void onADClose(String adName) {
					onADCloseCallback(adName);

				}
			});
		}

	}

	/**
	 * Comes from BaseComponentManager, so it is null until AppActivity.onCreate has registered the
	 * activity.
	 */
	private Activity getActivity() {
		return BaseComponentManager.GetInstance().getActivity();
	}

	public void ShowBanner() {
	}

	public void HideBanner() {
	}

	/**
	 * Only the most recent dispatcher is kept. Showing a second ad before the first reports back
	 * sends the first ad's callbacks to the second caller.
	 */
	private IAdShowDispatcher currentAdEvent;

	public void ShowInterstitial(IAdShowDispatcher event) {
		currentAdEvent = event;
		GWADBox.showInterstitialAd(getActivity());
	}

	public void ShowVideoAd(IAdShowDispatcher event) {
		currentAdEvent = event;
		GWADBox.showVideoAd(getActivity());
	}

	public void onActivityDestroy(AppActivity appActivity) {
		GWADBox.onDestroy(appActivity);

	}

	public void onActivityPause(AppActivity appActivity) {
		GWADBox.onPause(appActivity);
	}

	public void onActivityResume(AppActivity appActivity) {
		GWADBox.onResume(appActivity);
	}

	public void onActivityStart(AppActivity appActivity) {
		GWADBox.onStart(appActivity);
	}

	public void onActivityStop(AppActivity appActivity) {
		GWADBox.onStop(appActivity);
	}

	/**
	 * SDK show success maps to OnStart, not OnSuccess. No call is made if no ad has been requested
	 * yet.
	 */
	private void onShowSuccessCallback(final String adName) {
		if (currentAdEvent != null) {

			Map<String, String> args = new HashMap<String, String>() {
				{
					put("result", adName);
				}
			};
			currentAdEvent.OnStart(args);
		}
	}

	private void onShowFailedCallback(final String adName, final String errmsg) {
		if (currentAdEvent != null) {

			Map<String, String> args = new HashMap<String, String>() {
				{
					put("result", adName);
				}
			};
			currentAdEvent.OnFail(args);
		}
	}

	private void onADCompleteCallback(final String adName) {
		if (currentAdEvent != null) {
		}
	}

	private void onADClickCallback(final String adName) {
		if (currentAdEvent != null) {
		}
	}

	/**
	 * Closing the ad is what the dispatcher sees as OnSuccess. currentAdEvent stays set
	 * afterwards, so later SDK events still reach it.
	 */
	private void onADCloseCallback(final String adName) {
		if (currentAdEvent != null) {

			Map<String, String> args = new HashMap<String, String>() {
				{
					put("result", adName);
				}
			};
			currentAdEvent.OnSuccess(args);
		}
	}

}
