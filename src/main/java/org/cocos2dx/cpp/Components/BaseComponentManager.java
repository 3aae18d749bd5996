/*
 * Holds one shared reference to the current activity for the component managers, which read it
 * through getActivity. Every lifecycle callback overwrites it with the activity passed in.
 */
package org.cocos2dx.cpp.Components;

import android.app.Activity;

public class BaseComponentManager {

	private static BaseComponentManager Instance = null;

	public static BaseComponentManager GetInstance() {
		if (Instance == null) {
			Instance = new BaseComponentManager();
		}

		return Instance;
	}

	private Activity _appActivity;

	/**
	 * Returns null until onActivityCreate has been called.
	 */
	public Activity getActivity() {
		return _appActivity;
	}

	public void onActivityCreate(Activity pActivity) {
		_appActivity = pActivity;
	}

	public void onActivityDestroy(Activity cActivity) {
		_appActivity = cActivity;
	}

	public void onActivityPause(Activity cActivity) {
		_appActivity = cActivity;
	}

	public void onActivityResume(Activity cActivity) {
		_appActivity = cActivity;
	}

	public void onActivityStart(Activity cActivity) {
		_appActivity = cActivity;
	}

	public void onActivityStop(Activity cActivity) {
		_appActivity = cActivity;
	}
}
