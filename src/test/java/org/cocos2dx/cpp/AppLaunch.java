package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on Robolectric: `mvn -q test -Dtest=AppLaunch`, with the ad config server of
 * stubs/adconfig running for the network config. It does the device's part only: the log goes to
 * stdout, the user allows the permissions that the manifest asks for, and the activity runs until
 * the ad start-up has written its cache file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		// MainApplication was created before this method: print what it logged, then stream.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;

		Application application = RuntimeEnvironment.getApplication();
		String[] requested = application.getPackageManager()
				.getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(application).grantPermissions(requested);

		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();

		File cacheFile = new File(application.getFilesDir(), GWADConsts.GWAD_DATA_CACHE_CONFIG);
		long deadline = System.currentTimeMillis() + 30000;
		while (!cacheFile.exists() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		assertTrue("the ad start-up wrote its cache file", cacheFile.exists());
	}
}
