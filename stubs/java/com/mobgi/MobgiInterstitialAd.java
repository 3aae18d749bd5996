/*
 * Stand-in for the mobgi ad network's SDK: an interstitial ad. Showing it is only logged.
 */
package com.mobgi;

import android.app.Activity;
import android.util.Log;

public class MobgiInterstitialAd {
    public MobgiInterstitialAd(Activity activity) {
        Log.i(MobgiAds.TAG, "MobgiInterstitialAd created");
    }

    public boolean isReady(String blockId) {
        return MobgiAds.isReady("MobgiInterstitialAd", blockId);
    }

    public void show(Activity activity, String blockId) {
        Log.i(MobgiAds.TAG, "MobgiInterstitialAd show " + blockId);
    }
}
