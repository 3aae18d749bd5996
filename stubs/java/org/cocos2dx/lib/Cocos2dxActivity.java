/*
 * Stand-in for the Cocos2d-x engine's activity. The real one hosts the game's GL view and C++
 * side; this one is a plain android.app.Activity so that the project's activity can run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private boolean enableVirtualButton = true;

	/**
	 * The value is only stored and never read here, so no buttons change, unlike Cocos2d-x, where
	 * this setting governs hiding the system's navigation buttons.
	 */
	public void setEnableVirtualButton(boolean value) {
		enableVirtualButton = value;
	}
}
