/*
 * Replaces AppActivity's native reward callback so that tests can read each call as a string.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records what AppActivity hands to the game's C++ side, which isn't loaded here. Used with
 * instrumentedPackages = "org.cocos2dx.cpp", so that the native method comes here.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	/**
	 * The list is static and has no resetter here, so entries from earlier tests stay unless
	 * cleared; a call with coins, 5 and ok adds coins,5,ok.
	 */
	public static final List<String> rewardCallbacks = new ArrayList<String>();

	@Implementation
	protected static void callbackRewardedVideoAds(String reward, int amount, String status) {
		rewardCallbacks.add(reward + "," + amount + "," + status);
	}
}
