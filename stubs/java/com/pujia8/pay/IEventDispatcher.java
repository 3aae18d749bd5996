/*
 * Stand-in for the store's in-app purchase SDK: the receiver of its events.
 */
package com.pujia8.pay;

import java.util.Map;

public interface IEventDispatcher {
    void onRecivevEvent(Map<String, String> msg);
}
