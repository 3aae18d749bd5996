/*
 * Keeps the ad settings in one string map that the whole SDK shares. readConfig must run first: it
 * clears the map, loads the bundled asset and then the cached file so that cached keys win, and
 * keeps the activity that requestNetworkConfig later needs for the package name.
 * requestNetworkConfig posts the platform, the SDK version and the bundle to the configured server
 * and merges the scenes it returns. writeAllProperty stores the merged map, so the next readConfig
 * starts from it, and GWADSDKFactory reads the list of services through getAdSrv.
 */
package com.brineria.gameworks_adsdk.data;

import android.app.Activity;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRequestCallback;
import com.brineria.gameworks_adsdk.network.GWADNetwork;
import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad settings as string properties: those of the asset GWADLocalData.gfc, then those cached in
 * the app's files folder over them, then those of the ad config server. The server's answer comes
 * on a network thread, so every access is synchronized.
 */
public class GWADLocalData {
    private static GWADLocalData Instance = null;

    /**
     * All values are strings, so a priority is kept as decimal text. Scene keys join ad_srv,
     * ad_type and GWADConfPriority with dots.
     */
    private final Map<String, String> properties = new HashMap<String, String>();
    /**
     * Set only by readConfig, and requestNetworkConfig reads the package name from it, so
     * readConfig has to come first.
     */
    private Activity currentActivity;

    public static GWADLocalData GetInstance() {
        if (Instance == null) {
            Instance = new GWADLocalData();
        }
        return Instance;
    }

    /**
     * A missing or broken file is logged and adds nothing.
     */
    public synchronized void readConfig(Activity activity) {
        currentActivity = activity;
        // Clearing first makes a repeated readConfig drop values from an earlier network reply
        // that were never written to the cache file.
        properties.clear();
        try (InputStream asset = activity.getAssets().open(GWADConsts.GWAD_DATA_ASSET_CONFIG)) {
            properties.putAll(FrameworkUtils.JsonMapConverter(FrameworkUtils.StreamToString(asset)));
        } catch (Exception e) {
            GLog.LogError(String.format("Can't read [%s]: %s", GWADConsts.GWAD_DATA_ASSET_CONFIG, e));
        }
        // The cache is read after the asset, so a key present in both takes the cached value:
        // asset adsrv "a" and cached adsrv "a,b" leave "a,b".
        File cacheFile = new File(activity.getFilesDir(), GWADConsts.GWAD_DATA_CACHE_CONFIG);
        if (cacheFile.exists()) {
            try (InputStream cache = new FileInputStream(cacheFile)) {
                properties.putAll(FrameworkUtils.JsonMapConverter(FrameworkUtils.StreamToString(cache)));
            } catch (Exception e) {
                GLog.LogError(String.format("Can't read [%s]: %s", cacheFile, e));
            }
        }
    }

    public synchronized String readProperty(String key, String defaultValue) {
        // This tests containsKey rather than whether get returned null, so a key stored with a
        // null value returns null, not the default.
        return properties.containsKey(key) ? properties.get(key) : defaultValue;
    }

    public synchronized void writeProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * Writes every property, as one JSON object, to the cache file that readConfig reads.
     */
    public synchronized void writeAllProperty(Activity activity) {
        File cacheFile = new File(activity.getFilesDir(), GWADConsts.GWAD_DATA_CACHE_CONFIG);
        try (OutputStream cache = new FileOutputStream(cacheFile)) {
            cache.write(FrameworkUtils.JsonSerialize(properties, true).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            GLog.LogError(String.format("Can't write [%s]: %s", cacheFile, e));
        }
    }

    /**
     * The ad services of the comma-separated property "adsrv", in order.
     */
    public synchronized List<String> getAdSrv() {
        List<String> adsrvList = new ArrayList<String>();
        // Blank entries and surrounding spaces are dropped, so " a, ,b " gives [a, b]. A missing
        // property splits into one empty entry and so gives an empty list; duplicates are kept.
        for (String adsrv : readProperty("adsrv", "").split(",")) {
            if (!adsrv.trim().isEmpty()) {
                adsrvList.add(adsrv.trim());
            }
        }
        return adsrvList;
    }

    /**
     * Asks the ad config server for this app's scenes and applies them. The callback is invoked
     * once either way; after a failure the local values stand.
     */
    public void requestNetworkConfig(final IGameworksADRequestCallback callback) {
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("platform", GWADConsts.GWADPlatformAndroid);
        requestInfo.put("version", GWADConsts.GWAD_VERSION_NAME);
        requestInfo.put("bundle", currentActivity.getPackageName());
        // The URL comes from GWADAppConfig, so its readConfig decides whether the asset's
        // config_url or GWAD_CONFIG_URL is used.
        GWADNetwork.sendJsonRequest(requestInfo, GWADAppConfig.GetInstance().getConfigUrl(), new INetworkEventCallback() {
            @Override
            public void OnSuccess(Map<String, String> result) {
                // A malformed reply is only logged. Scenes applied before the failing one stay in
                // the map, and the callback still runs.
                try {
                    applyNetworkConfig(result.get("result"));
                } catch (Exception e) {
                    GLog.LogError("GWADLocalData::requestNetworkConfig() - bad reply: " + e);
                }
                callback.Invoke();
            }

            @Override
            public void OnFail(Map<String, String> result) {
                // A missing code or result is printed as "null" by String.format.
                GLog.LogError(String.format("GWADLocalData::requestNetworkConfig() - failed: %s %s", result.get("code"), result.get("result")));
                callback.Invoke();
            }
        });
    }

    /**
     * The reply is a JSON object whose values are Base64 scene configs. A scene of a real ad
     * service sets its app id, scene id and priority, and adds the service to "adsrv".
     */
    private synchronized void applyNetworkConfig(String reply) {
        // Each value is decoded as a scene of its own; the keys of the reply are not used.
        for (String base64Scene : FrameworkUtils.JsonMapConverter(reply).values()) {
            GWADSceneConfig scene = GWADSceneConfig.FromBase64(base64Scene);
            // Scenes with no service or with the NULLSDK service are skipped, so they never enter
            // adsrv.
            if (scene.ad_srv == null || scene.ad_srv.equals(GWADConsts.GWADSRV_NULLSDK)) {
                continue;
            }
            String sceneKey = scene.ad_srv + "." + scene.ad_type;
            // The app id is kept per service, so several scenes of one service leave the value of
            // whichever is applied last. Scene id and priority are kept per service and type.
            properties.put(scene.ad_srv + "." + GWADConsts.GWADConfAppID, scene.app_id);
            properties.put(sceneKey, scene.scene_id);
            // Stored as decimal text: a priority of 3 becomes "3".
            properties.put(sceneKey + "." + GWADConsts.GWADConfPriority, Integer.toString(scene.ad_priority));
            // getAdSrv takes the same lock again, which Java monitors allow. A new service is
            // appended, so adsrv "a" with a scene of b becomes "a,b", and a second scene of b
            // leaves it unchanged.
            List<String> adsrvList = getAdSrv();
            if (!adsrvList.contains(scene.ad_srv)) {
                adsrvList.add(scene.ad_srv);
                properties.put("adsrv", FrameworkUtils.StringJoin(",", adsrvList));
            }
        }
    }
}
