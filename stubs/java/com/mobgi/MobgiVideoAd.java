/*
 * Stand-in for the mobgi ad network's SDK: a video ad. Showing it plays nothing and reports a
 * completed view to its listener.
 */
package com.mobgi;

import android.app.Activity;
import android.util.Log;

public class MobgiVideoAd {
    private final IMobgiAdsListener listener;

    public MobgiVideoAd(Activity activity, IMobgiAdsListener listener) {
        this.listener = listener;
        Log.i(MobgiAds.TAG, "MobgiVideoAd created");
    }

    public boolean isReady(String blockId) {
        return MobgiAds.isReady("MobgiVideoAd", blockId);
    }

    public void show(Activity activity, String blockId) {
        Log.i(MobgiAds.TAG, "MobgiVideoAd show " + blockId);
        listener.onAdsPresent(blockId);
        listener.onAdsDismissed(blockId, MobgiAds.FinishState.COMPLETED);
    }
}
