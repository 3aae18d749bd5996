/*
 * Checks the app's ad layer end to end on Robolectric, each test starting from a fresh process
 * through AppTestSupport. A test drives AppActivity's static ad calls, AdManager or the ad
 * framework's classes, and runs the posted main-thread work with idle(). It then reads the outcome
 * from log lines by tag, the ad cache file, ShadowAppActivity.rewardCallbacks or the dialogs
 * Robolectric recorded. Rewarded video asks the user first unless the active network is Wi-Fi or
 * the stored prompt count has run out.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdk_fake.GWADSDK_fake;
import com.brineria.gameworks_adsdk.gwadsdk_mobgi.GWADSDK_mobgi;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADSDKFactory;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.PropertyReader;
import com.brineria.gameworks_payment_java.utility.Utility;
import com.mobgi.IMobgiAdsListener;
import com.mobgi.MobgiAds;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.Components.AdManager;
import org.cocos2dx.cpp.Components.IAdShowDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Instrumenting the app's package lets ShadowAppActivity apply to AppActivity, which Robolectric
 * would otherwise run unshadowed as an app class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.cpp", shadows = ShadowAppActivity.class)
public class AdTest {
	/**
	 * The entry that ShadowAppActivity.rewardCallbacks holds for a rewarded video that ended with
	 * its reward; FAILED below is the entry for one that ended without.
	 */
	private static final String REWARDED = "reward_ad,1,Rewarded:Closed";
	private static final String FAILED = ",0,Error:Error";

	private static void idle() {
		// Runs every task queued on the main looper so far; ad calls post their work there, so
		// their results appear only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog showVideoPrompt() {
		// Valid only while a prompt is due, on a non-Wi-Fi network with prompts left; otherwise no
		// new dialog opens and the latest-dialog check fails.
		AppActivity.showRewardedVideoAds();
		idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		return prompt;
	}

	private static String scene(String json) {
		// Each value in the config server's reply is a scene: one JSON object, UTF-8 and then
		// Base64 encoded.
		return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startUpAppliesTheConfigServersScenes() throws Exception {
		String configUrl = Utility.JsonMapConverter(Utility.ReadTextFileFromAssets(RuntimeEnvironment.getApplication(),
				"GWADAppConfig.json")).get("config_url");
		// Three scenes: a mobgi video scene at priority 30, a fake interstitial at 5, and one
		// naming the service "null", which start-up is expected to drop.
		String reply = "{\"a\":\"" + scene("{\"app_id\":\"srv-app\",\"ad_srv\":\"mobgi\",\"scene_id\":\"srv-video\",\"ad_type\":\"video\",\"ad_priority\":30}")
				+ "\",\"b\":\"" + scene("{\"app_id\":\"fake-app\",\"ad_srv\":\"fake\",\"scene_id\":\"fake-inst\",\"ad_type\":\"inst\",\"ad_priority\":5}")
				+ "\",\"c\":\"" + scene("{\"app_id\":\"none\",\"ad_srv\":\"null\",\"scene_id\":\"none\",\"ad_type\":\"inst\"}") + "\"}";
		// Synchronized because the server's handler adds to it on the server's own thread, while
		// the test thread reads it afterwards.
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// Listens on the loopback address at the port of the config URL from the assets, so
		// start-up's request reaches it; a backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(configUrl).getPort()), 0);
		server.createContext("/", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			ActivityController<AppActivity> controller = AppTestSupport.build(true);
			// Turned on before create() so start-up runs with it; the last check expects this to
			// have reached the fake service as test mode.
			GWADBox.enableDebugOutput();
			controller.create().start().resume();
			AppTestSupport.awaitAdStartUp();
		} finally {
			// Stopped in finally so the port is freed even when start-up fails or times out.
			server.stop(0);
		}

		// The body is form-encoded: the regex keeps the value of params up to the next &, which is
		// URL-decoded and then Base64-decoded to JSON.
		String params = requests.get(0).replaceAll(".*params=([^&]*).*", "$1");
		assertEquals(Utility.JsonMapConverter("{\"platform\":\"android\",\"version\":\"1.0.0a1\",\"bundle\":\"org.cocos2dx.cpp\"}"),
				Utility.JsonMapConverter(FrameworkUtils.DecodeBase64(URLDecoder.decode(params, "UTF-8"))));

		assertTrue(logs("MobgiAds").contains("init srv-app"));
		Map<String, String> cached = Utility.JsonMapConverter(AppTestSupport.readCacheFile());
		// adsrv lists the services in the order of their scenes, without the "null" one.
		assertEquals("mobgi,fake", cached.get("adsrv"));
		assertEquals("srv-video", cached.get("mobgi.video"));
		assertEquals("30", cached.get("mobgi.video.adpriority"));
		// The server sent no mobgi interstitial, so the block from the local assets stays, while
		// the video block and its priority (kept as the string "30") come from the server.
		assertEquals("local-inst-block", cached.get("mobgi.inst"));
		assertEquals("fake-inst", cached.get("fake.inst"));
		assertNull(cached.get("null.appid"));
		assertTrue(((GWADSDK_fake) GWADSDKFactory.getCustomADSDK("fake")).testMode);
	}

	@Test
	public void interstitialShowsWhereReadyAndFailsWhereNot() throws Exception {
		AppTestSupport.launch();
		AppActivity.showInterstitialAd();
		idle();
		assertTrue(logs("MobgiAds").contains("MobgiInterstitialAd show local-inst-block"));

		// An empty block id leaves no service with an interstitial, so the request below fails
		// with result "fail" and never reaches OnStart.
		GWADLocalData.GetInstance().writeProperty("mobgi.inst", "");
		final List<String> events = new ArrayList<String>();
		AdManager.GetInstance().ShowInterstitial(new IAdShowDispatcher() {
			public void OnStart(Map<String, String> args) {
				events.add("start");
			}

			public void OnSuccess(Map<String, String> args) {
				events.add("success");
			}

			public void OnFail(Map<String, String> args) {
				events.add("fail " + args.get("result"));
			}
		});
		idle();
		assertEquals(Arrays.asList("fail fail"), events);
	}

	@Test
	public void videoOnMobileDataAsksFirst() throws Exception {
		AppTestSupport.launch();
		final List<String> rewards = new ArrayList<String>();
		GWADBox.setRewardListener(adName -> rewards.add(adName));

		// Robolectric's default active network isn't Wi-Fi, so a prompt opens; accepting it plays
		// the video, which reports REWARDED to the activity and "success" to the reward listener.
		showVideoPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList(REWARDED), ShadowAppActivity.rewardCallbacks);
		assertEquals(Arrays.asList("success"), rewards);
		// Each accepted prompt lowers the stored count by one: 2 here after the first, and 0 after
		// the third in the next test.
		assertEquals("2", Utility.JsonMapConverter(AppTestSupport.readCacheFile()).get("4G_AD_DISMISS"));

		AlertDialog prompt = showVideoPrompt();
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prompt.isShowing());
		// Cancelling the prompt, as the back key does, ends in a failure just as the negative
		// button does.
		showVideoPrompt().cancel();
		idle();
		assertEquals(Arrays.asList(REWARDED, FAILED, FAILED), ShadowAppActivity.rewardCallbacks);

		// A second request closes the prompt of the first, which ends as a failure.
		AlertDialog first = showVideoPrompt();
		AlertDialog second = showVideoPrompt();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals(Arrays.asList(REWARDED, FAILED, FAILED, FAILED), ShadowAppActivity.rewardCallbacks);
	}

	@Test
	public void videoPlaysAtOnceWhenThePromptsAreUsedUp() throws Exception {
		AppTestSupport.launch();
		// Three accepted prompts use up the count, which reads 0 below.
		for (int i = 0; i < 3; i++) {
			showVideoPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		AlertDialog lastPrompt = ShadowAlertDialog.getLatestAlertDialog();
		// With no prompts left, the fourth request plays at once: no new dialog opens, and a
		// fourth REWARDED is recorded.
		AppActivity.showRewardedVideoAds();
		idle();
		assertSame(lastPrompt, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList(REWARDED, REWARDED, REWARDED, REWARDED), ShadowAppActivity.rewardCallbacks);
		assertEquals("0", Utility.JsonMapConverter(AppTestSupport.readCacheFile()).get("4G_AD_DISMISS"));
	}

	@Test
	public void videoPlaysAtOnceOnWifi() throws Exception {
		AppTestSupport.launch();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks Wi-Fi as the connected active network, under which no prompt is shown at all.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AppActivity.showRewardedVideoAds();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList(REWARDED), ShadowAppActivity.rewardCallbacks);

		// The SDK reports a video that the user skipped: it ends as a failure, with no reward.
		Field videoListener = GWADSDK_mobgi.class.getDeclaredField("mobgiVideolistener");
		// The listener is private to GWADSDK_mobgi, so reflection reaches it and calls it as the
		// SDK would; renaming the field breaks this test.
		videoListener.setAccessible(true);
		((IMobgiAdsListener) videoListener.get(GWADSDKFactory.getCustomADSDK("mobgi"))).onAdsDismissed("local-video-block",
				MobgiAds.FinishState.SKIPPED);
		assertEquals(Arrays.asList(REWARDED, FAILED), ShadowAppActivity.rewardCallbacks);
	}

	@Test
	public void testPanelListsEachService() throws Exception {
		AppActivity activity = AppTestSupport.launch().get();
		GWADBox.showTestPanel(activity);
		idle();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// One block per listed service: a line with its name and version, one line per ad type
		// with its priority and availability, and a blank line to end it.
		assertEquals("mobgi 1.0.0a1\ninst: priority 10, available true\nvideo: priority 10, available true\n\n",
				shadowOf(panel).getMessage().toString());
		panel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(panel.isShowing());
	}

	@Test
	public void theAvailableServiceOfHighestPriorityShowsTheAd() throws Exception {
		AppTestSupport.launch();
		// Lists fake after mobgi, the order that decides ties.
		GWADLocalData.GetInstance().writeProperty("adsrv", "mobgi,fake");
		GWADSDK_fake fake = (GWADSDK_fake) GWADSDKFactory.getCustomADSDK("fake");
		fake.instAvailable = true;
		String mobgiShow = "MobgiInterstitialAd show local-inst-block";

		// Fake at 20 outranks mobgi, whose interstitial priority is 10 as the test panel shows,
		// and fake is available, so it shows the ad and mobgi logs no show.
		GWADLocalData.GetInstance().writeProperty("fake.inst.adpriority", "20");
		AppActivity.showInterstitialAd();
		idle();
		assertEquals("inst", fake.shownType);
		assertFalse(logs("MobgiAds").contains(mobgiShow));

		// On a tie the service listed first shows it, and one without an ad is passed over.
		fake.shownType = null;
		GWADLocalData.GetInstance().writeProperty("fake.inst.adpriority", "10");
		AppActivity.showInterstitialAd();
		GWADLocalData.GetInstance().writeProperty("fake.inst.adpriority", "20");
		fake.instAvailable = false;
		AppActivity.showInterstitialAd();
		idle();
		assertNull(fake.shownType);
		// The first request logged no mobgi show, so these two, from the tie and from the
		// unavailable fake, account for both.
		assertEquals(2, Collections.frequency(logs("MobgiAds"), mobgiShow));
	}

	@Test
	public void cachedSettingsStandOverTheAssets() throws Exception {
		AppActivity activity = AppTestSupport.launch().get();
		// Replaces the cache file that start-up wrote; its adsrv value carries spaces and empty
		// entries.
		Files.write(AppTestSupport.cacheFile().toPath(),
				"{\"mobgi.video\": \"cached-block\", \"adsrv\": \"mobgi, fake,,\"}".getBytes(StandardCharsets.UTF_8));
		GWADLocalData data = GWADLocalData.GetInstance();
		// Reading again merges the cache over the assets: cached keys win, and keys the cache
		// lacks, such as mobgi.inst, still come from the assets.
		data.readConfig(activity);
		assertEquals("cached-block", data.readProperty("mobgi.video", null));
		assertEquals("local-inst-block", data.readProperty("mobgi.inst", null));
		// adsrv is split on commas, with spaces trimmed and empty entries dropped: "mobgi, fake,,"
		// gives mobgi and fake.
		assertEquals(Arrays.asList("mobgi", "fake"), data.getAdSrv());
	}

	@Test
	public void aWholeNumberReadsAsAFloat() {
		// A delta of 0 demands exactly 3.0 from the string "3".
		assertEquals(3f, new PropertyReader(new HashMap<String, String>(Map.of("scale", "3"))).getFloat("scale", 1f), 0f);
	}
}
