/*
 * Maps the service names in GWADLocalData's adsrv list to plug-in objects found by reflection, and
 * passes calls on to them. Each name is resolved once and its instance cached in a static map, so
 * every later preload, show and test-panel call reaches the same plug-in object. showAd picks one
 * service per call by availability and priority, and hands it the caller's listeners before it
 * shows.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the ad services' plug-ins by name and chooses which of the services that
 * GWADLocalData lists shows an ad.
 */
public class GWADSDKFactory {
    private static GWADSDKFactory Instance = null;
    /**
     * Static and shared by all callers. A name whose class failed to load is not stored, so it is
     * tried again on every later lookup.
     */
    private static final Map<String, IGameworksADTemplate> customSDKs = new HashMap<String, IGameworksADTemplate>();

    public static GWADSDKFactory getInstance() {
        if (Instance == null) {
            Instance = new GWADSDKFactory();
        }
        return Instance;
    }

    /**
     * One instance per name of com.brineria.gameworks_adsdk.gwadsdk_<name>.GWADSDK_<name>,
     * created on first use; null, with an error logged, where there is no such class.
     */
    public static synchronized IGameworksADTemplate getCustomADSDK(String adsrvName) {
        if (!customSDKs.containsKey(adsrvName)) {
            // For the name "x" this is com.brineria.gameworks_adsdk.gwadsdk_x.GWADSDK_x, which
            // needs an accessible no-argument constructor.
            String className = String.format("com.brineria.gameworks_adsdk.gwadsdk_%s.GWADSDK_%s", adsrvName, adsrvName);
            try {
                customSDKs.put(adsrvName, (IGameworksADTemplate) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                GLog.LogError(String.format("GWADSDKFactory::getCustomADSDK() - can't create [%s]: %s", className, e));
                return null;
            }
        }
        return customSDKs.get(adsrvName);
    }

    /**
     * Rebuilt from the current adsrv property on every call, so services added by the network
     * config count from the next call. Order follows adsrv, and names that fail to load are left
     * out.
     */
    private List<IGameworksADTemplate> getListedADSDKs() {
        List<IGameworksADTemplate> sdkList = new ArrayList<IGameworksADTemplate>();
        for (String adsrv : GWADLocalData.GetInstance().getAdSrv()) {
            IGameworksADTemplate customSDK = getCustomADSDK(adsrv);
            if (customSDK != null) {
                sdkList.add(customSDK);
            }
        }
        return sdkList;
    }

    public void preloadAd(Activity activity, IGameworksADPreloadListener preloadListener) {
        for (IGameworksADTemplate customSDK : getListedADSDKs()) {
            // Every listed plug-in receives the same listener, so the listener hears from several
            // services.
            customSDK.preloadAd(activity, preloadListener);
        }
    }

    /**
     * Of the services whose ad of adType is available, the one with the highest priority shows
     * it; on a tie the one listed first.
     */
    public void showAd(Activity activity, String adType, IGameworksADShowListener showListener, IGameworksADRewardListener rewardListener) {
        IGameworksADTemplate chosenSDK = null;
        for (IGameworksADTemplate customSDK : getListedADSDKs()) {
            // Any adType other than the inst constant is treated as a video request.
            boolean available = adType.equals(GWADConsts.GWADTypeInst) ? customSDK.isInstAdAvaliable() : customSDK.isVideoAdAvaliable();
            // The strict greater-than keeps the earlier service when priorities are equal:
            // priorities 2, 5, 5 choose the second service.
            if (available && (chosenSDK == null || customSDK.getPriority(adType) > chosenSDK.getPriority(adType))) {
                chosenSDK = customSDK;
            }
        }
        if (chosenSDK == null) {
            GLog.LogWarning(String.format("GWADSDKFactory::showAd() - no %s ad available", adType));
            // With a null listener the failure is only logged.
            if (showListener != null) {
                showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "no ad available");
            }
            return;
        }
        // The listeners are set on the chosen plug-in just before it shows, replacing those an
        // earlier showAd gave it.
        chosenSDK.setAdListener(showListener);
        chosenSDK.setAdRewardListener(rewardListener);
        chosenSDK.showAd(activity, adType);
    }

    /**
     * A dialog that lists each service with its version and, for inst and video, its priority and
     * whether an ad is available.
     */
    public void showTestPanel(Activity activity) {
        StringBuilder panelText = new StringBuilder();
        for (IGameworksADTemplate customSDK : getListedADSDKs()) {
            panelText.append(String.format("%s %s\n", customSDK.getPluginName(), customSDK.getVersionCode()));
            panelText.append(String.format("%s: priority %d, available %b\n", GWADConsts.GWADTypeInst,
                    customSDK.getPriority(GWADConsts.GWADTypeInst), customSDK.isInstAdAvaliable()));
            panelText.append(String.format("%s: priority %d, available %b\n\n", GWADConsts.GWADTypeVideo,
                    customSDK.getPriority(GWADConsts.GWADTypeVideo), customSDK.isVideoAdAvaliable()));
        }
        // With no listed services the dialog shows an empty message.
        GWCoreUtils.showAlertDialog(activity, "GWAD Test Panel", panelText.toString());
    }
}
