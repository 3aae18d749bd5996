/*
 * Holds the app's own ad settings as a lazily created singleton. readConfig parses a JSON asset
 * into a PropertyReader, and the two getters read from it with fixed fallbacks.
 * GWADLocalData.requestNetworkConfig takes its server address from getConfigUrl, so readConfig
 * must run before that request for the asset's address to apply.
 */
package com.brineria.gameworks_adsdk.data;

import android.app.Activity;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gameworks_adsdk.utils.PropertyReader;

import java.io.InputStream;

/**
 * The app's ad settings from the asset GWADAppConfig.json: whether requests keep https, and the
 * address of the ad config server ("config_url").
 */
public class GWADAppConfig {
    private static GWADAppConfig Instance = null;

    private PropertyReader propertyReader = new PropertyReader(null);

    public static GWADAppConfig GetInstance() {
        if (Instance == null) {
            Instance = new GWADAppConfig();
        }
        return Instance;
    }

    /**
     * A missing or broken file is logged and leaves the defaults: no https, GWAD_CONFIG_URL.
     */
    public void readConfig(Activity activity) {
        try (InputStream stream = activity.getAssets().open(GWADConsts.GWAD_DATA_APP_CONFIG)) {
            // The reader is replaced only after the whole asset has been read and parsed. If any
            // step fails, the previous reader stays, not a half-filled one.
            propertyReader = new PropertyReader(FrameworkUtils.JsonMapConverter(FrameworkUtils.StreamToString(stream)));
        } catch (Exception e) {
            GLog.LogError(String.format("Can't read app config [%s]: %s", GWADConsts.GWAD_DATA_APP_CONFIG, e));
        }
    }

    public boolean useHttps() {
        return propertyReader.getBoolean("use_https", false);
    }

    public String getConfigUrl() {
        return propertyReader.getString("config_url", GWADConsts.GWAD_CONFIG_URL);
    }
}
