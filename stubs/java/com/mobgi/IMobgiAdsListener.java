/*
 * Stand-in for the mobgi ad network's SDK: the listener of a video ad.
 */
package com.mobgi;

public interface IMobgiAdsListener {
    void onAdsReady(String code);

    void onAdsPresent(String code);

    void onAdsFailure(String code, MobgiAdsError error, String message);

    void onAdsDismissed(String code, MobgiAds.FinishState finishState);

    void onAdsClick(String code);
}
