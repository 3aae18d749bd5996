/*
 * Runs one start of the app with its log visible, using the application that Robolectric created
 * for this test rather than a reset process. It checks nothing but that the ad start-up finished.
 */
package org.cocos2dx.cpp;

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
			// Each item's type picks one character of this string as the line's prefix.
			System.out.println("??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
		}
		// New log lines now go straight to stdout, after the ones printed above.
		ShadowLog.stream = System.out;

		AppTestSupport.allowRequestedPermissions(RuntimeEnvironment.getApplication());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
		AppTestSupport.awaitAdStartUp();
		// Takes the activity through the rest of its lifecycle so the shutdown calls are logged
		// too.
		controller.pause().stop().destroy();
	}
}
