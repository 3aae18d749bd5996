/*
 * Callback set AdManager uses to tell a caller an ad started, finished or failed.
 */
package org.cocos2dx.cpp.Components;

import java.util.Map;

public interface IAdShowDispatcher {

	public void OnStart(Map<String, String> args);

	public void OnSuccess(Map<String, String> args);

	public void OnFail(Map<String, String> args);

}
