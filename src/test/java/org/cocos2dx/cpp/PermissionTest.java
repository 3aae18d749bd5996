/*
 * Robolectric tests of AppActivity's start-up permission handling. Each test resumes the activity,
 * feeds a grant or denial into the pending request with code 104, and checks what follows, from
 * the ad preload to the denial toast and the settings or rationale dialog. The rationale flags of
 * Robolectric's package manager choose which denial path is taken, so they are set before the
 * answer.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	private static final String AD_DENIAL_TOAST = "存储权限申请被拒绝，应用程序可能无法正常启动";

	/**
	 * Answers the ad start-up's request, code 104. Both start-up requests send the same intent,
	 * and Robolectric hands an answer to the request made last, which is this one.
	 */
	private static void answerAdRequest(Activity activity, int result) {
		ShadowActivity.IntentForResult request;
		// Other started requests are popped and dropped; if none with code 104 is left, the call
		// gives null and the test stops with a NullPointerException.
		do {
			request = shadowOf(activity).getNextStartedActivityForResult();
		} while (request.requestCode != 104);
		// The names come from the request itself and all get one result, so the answer fits
		// whatever the app asked for.
		String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		Arrays.fill(results, result);
		// RESULT_OK with the names and results extras is the shape Android's permission request
		// returns.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void grantAnswerLetsTheAdStartUpGoOn() throws Exception {
		AppActivity activity = AppTestSupport.build(false).create().start().resume().get();
		// Until the answer arrives, the ad start-up has not logged its local adsrv line.
		assertFalse(logs("GWADsdk").contains("local adsrv:mobgi"));

		answerAdRequest(activity, PackageManager.PERMISSION_GRANTED);
		AppTestSupport.awaitAdStartUp();
		assertTrue(logs("GWADsdk").contains("GWADSDK_mobgi::preloadAd"));
	}

	@Test
	public void denialNotToBeAskedAgainOffersTheSettingsPage() throws Exception {
		AppActivity activity = AppTestSupport.build(false).create().start().resume().get();
		// Robolectric reports no rationale unless told to, so this denial reads as one Android
		// won't ask about again.
		answerAdRequest(activity, PackageManager.PERMISSION_DENIED);

		assertEquals(AD_DENIAL_TOAST, ShadowToast.getTextOfLatestToast());
		AlertDialog settingDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settingDialog.isShowing());
		// The positive button opens this package's app details page with request code 300 and
		// closes the dialog.
		settingDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:org.cocos2dx.cpp", settings.intent.getDataString());
		assertEquals(300, settings.requestCode);
		assertFalse(settingDialog.isShowing());
		assertFalse(AppTestSupport.cacheFile().exists());
	}

	@Test
	public void denialThatAndroidMayAskAgainShowsNoSettingsDialog() throws Exception {
		AppActivity activity = AppTestSupport.build(false).create().start().resume().get();
		// With a rationale reported for all five permissions, the denial gives the toast but no
		// settings dialog.
		for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}) {
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		answerAdRequest(activity, PackageManager.PERMISSION_DENIED);

		assertEquals(AD_DENIAL_TOAST, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rationaleDialogContinuesTheRequest() throws Exception {
		ActivityController<AppActivity> controller = AppTestSupport.build(false);
		// No activity exists yet, so the flag is set on the application's package manager before
		// start-up runs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		AppActivity activity = controller.create().start().resume().get();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		AlertDialog rationaleDialog = ShadowAlertDialog.getLatestAlertDialog();
		rationaleDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's follow-up, which closes the dialog and only then starts request
		// 104.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rationaleDialog.isShowing());
		assertEquals(104, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
