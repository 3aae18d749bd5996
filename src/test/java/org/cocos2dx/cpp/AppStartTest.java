/*
 * Checks start-up and lifecycle on a fresh process: the payment channel, the analytics tracker and
 * the ad SDK each log what they receive, and the tests compare those logs by tag with the expected
 * order. The last test checks the version name and the language code for several locales.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.utility.Utility;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startUpLoadsTheChannelAnalyticsAndAds() throws Exception {
		ActivityController<AppActivity> controller = AppTestSupport.build(true);
		// Set before create() so start-up reads this device id; the expected setUser line below
		// depends on it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		controller.create().start().resume();
		AppTestSupport.awaitAdStartUp();

		// Loaded at application creation, initialised at activity creation.
		assertEquals(Arrays.asList("onApplicationCreate", "Initalize", "onCreate", "onStart", "onResume"), logs("ChannelSDK_stub"));
		assertTrue(ChannelStoreManager.GetInstance().isPaymentEnabled);
		assertTrue(logs("Elysium").contains("channel [stub], payment enabled: true"));

		String crc = Utility.GetFakeDeviceCRC();
		assertEquals(Arrays.asList("init tapdb-local-app,stub,1.0.0,true",
				"setUser A_" + crc + "_900150983cd24fb0d6963f7d28e17f72,TGTTypeRegistered,TGTSexUnknown,0," + crc),
				logs("TyrantdbGameTracker"));

		// No ad config server here: the local settings stand.
		assertTrue(logs("MobgiAds").contains("init local-mobgi-app"));
		assertTrue(logs("GWADsdk").contains("GWADSDK_mobgi::preloadAd"));
		// Matches the file's exact text, including the colon and space, so a change in how the
		// cache is written breaks this check.
		assertTrue(AppTestSupport.readCacheFile().contains("\"mobgi.video\": \"local-video-block\""));
	}

	@Test
	public void lifecycleNewIntentAndBackReachTheChannelAndTheAdSdk() throws Exception {
		ActivityController<AppActivity> controller = AppTestSupport.launch();
		AppActivity activity = controller.get();

		controller.newIntent(new Intent("org.cocos2dx.cpp.TEST"));
		// A back press with repeat count 0 returns false and reaches the channel. The press with
		// repeat count 1 below doesn't reach it, since the list shows a single "onKeyDown 4" (4 is
		// the back key code).
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList("onApplicationCreate", "Initalize", "onCreate", "onStart", "onResume",
				"onNewIntent Intent { act=org.cocos2dx.cpp.TEST }", "onKeyDown 4", "onPause", "onStop", "onDestroy"),
				logs("ChannelSDK_stub"));
		// Keeping only the messages that start with "on" leaves the ad SDK's lifecycle calls,
		// which begin at onStart: it gets no create or new-intent call.
		assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"),
				logs("MobgiAds").stream().filter(m -> m.startsWith("on")).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	public void versionNameAndLanguageCode() throws Exception {
		AppTestSupport.launch();
		assertEquals("1.0.0", AppActivity.getVersionName());

		// The default locale is shared by the whole JVM, so it is restored in finally even when a
		// check fails.
		Locale before = Locale.getDefault();
		try {
			// Pairs by index: simplified Chinese gives zh-Hans; traditional Chinese and Hong Kong
			// give zh-Hant; Singapore gives plain zh; US English gives en.
			String[] expected = {"zh-Hans", "zh-Hant", "zh-Hant", "zh", "en"};
			Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, new Locale("zh", "HK"), new Locale("zh", "SG"), Locale.US};
			for (int i = 0; i < locales.length; i++) {
				Locale.setDefault(locales[i]);
				assertEquals(expected[i], AppActivity.getLanguageCode());
			}
		} finally {
			Locale.setDefault(before);
		}
	}
}
