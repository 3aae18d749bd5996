/*
 * Gives every test one way to start: startProcess resets shared state and re-runs the
 * application's creation, build adds permissions and an activity controller, and launch drives the
 * activity to resumed and waits for the ad start-up. The ad cache file is the sign that start-up
 * is done. The other helpers read log lines by tag, the cache file and private static fields.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADSDKFactory;
import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.Elysium;
import com.mobgi.MobgiAds;
import com.pujia8.pay.IAPFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.Components.AdManager;
import org.cocos2dx.cpp.Components.AnalyticsManager;
import org.cocos2dx.cpp.Components.BaseComponentManager;
import org.cocos2dx.cpp.Components.PayManager;
import org.cocos2dx.cpp.Components.ShareManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric keeps static fields between tests, so each test starts the process anew: the
 * singletons get the state that a new process gives them, and the application is created again.
 */
public final class AppTestSupport {

	public static Application startProcess() throws Exception {
		for (Class<?> singleton : new Class<?>[]{AdManager.class, AnalyticsManager.class, BaseComponentManager.class,
				PayManager.class, ShareManager.class, GWADManager.class, GWADSDKFactory.class, GWADLocalData.class,
				GWADAppConfig.class, ChannelStoreManager.class, IAPFragment.class}) {
			// Each listed class must declare a static field named Instance, or getDeclaredField
			// throws and every test fails here.
			setStatic(singleton, "Instance", null);
		}
		((Map<?, ?>) getStatic(GWADSDKFactory.class, "customSDKs")).clear();
		setStatic(ChannelStoreManager.class, "isChannelInitComplete", false);
		setStatic(MobgiAds.class, "appKey", "");
		Elysium.CurrentActivity = null;
		// Cleared so assertions see only this test's reward calls and log lines.
		ShadowAppActivity.rewardCallbacks.clear();
		ShadowLog.clear();
		Application application = RuntimeEnvironment.getApplication();
		// Robolectric created the application before the statics were reset, so onCreate runs
		// again here against the cleared state.
		application.onCreate();
		return application;
	}

	/**
	 * Starts the process, with the permissions that the manifest asks for allowed or not, and
	 * builds the activity without creating it.
	 */
	public static ActivityController<AppActivity> build(boolean allowPermissions) throws Exception {
		Application application = startProcess();
		if (allowPermissions) {
			allowRequestedPermissions(application);
		}
		// No lifecycle call has run yet; callers follow with create(), start() and resume().
		return Robolectric.buildActivity(AppActivity.class);
	}

	/**
	 * The user allows every permission that the manifest asks for.
	 */
	public static void allowRequestedPermissions(Application application) throws Exception {
		// GET_PERMISSIONS is needed for requestedPermissions to be filled in; every name in it is
		// granted.
		shadowOf(application).grantPermissions(application.getPackageManager()
				.getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/**
	 * The app's start with the permissions allowed, run until the ad start-up has written its
	 * cache file.
	 */
	public static ActivityController<AppActivity> launch() throws Exception {
		ActivityController<AppActivity> controller = build(true).create().start().resume();
		awaitAdStartUp();
		return controller;
	}

	public static void awaitAdStartUp() throws InterruptedException {
		File cacheFile = cacheFile();
		// A 20 s limit. Each pass runs posted main-thread work, which start-up may wait on, then
		// sleeps 20 ms so background threads can go on: about a thousand passes at most.
		long deadline = System.currentTimeMillis() + 20000;
		while (!cacheFile.exists() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The file is written under GWADLocalData's lock: taking it waits for the write to end.
		GWADLocalData.GetInstance().readProperty(GWADConsts.GWAD_DATA_CACHE_CONFIG, null);
		// Runs what was posted while the file was being written.
		shadowOf(Looper.getMainLooper()).idle();
		// Fails with this message when the limit ran out with no file written.
		assertTrue("the ad start-up wrote its cache file", cacheFile.exists());
	}

	public static String readCacheFile() throws Exception {
		return new String(java.nio.file.Files.readAllBytes(cacheFile().toPath()), "UTF-8");
	}

	public static File cacheFile() {
		// In the application's files directory, under the name the ad framework uses for its
		// cache.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), GWADConsts.GWAD_DATA_CACHE_CONFIG);
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Messages only, in the order logged; the list is empty when the tag logged nothing.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static Object getStatic(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// Null stands for no instance since the field is static; setAccessible lets private fields
		// be read.
		return field.get(null);
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
