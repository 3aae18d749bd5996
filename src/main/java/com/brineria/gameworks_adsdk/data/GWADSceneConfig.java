/*
 * Builds the scene settings for one ad slot from a Base64-wrapped or plain JSON string. FromBase64
 * decodes the string, then hands it to FromJson. FromJson reads each key from the parsed map
 * through a PropertyReader and fills in a default for each missing key. Both factories catch
 * exceptions and still return an object, so a bad input gives a config holding constructor
 * defaults or partly filled values.
 */
package com.brineria.gameworks_adsdk.data;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.PropertyReader;

import java.util.HashMap;

public class GWADSceneConfig {

    public String app_id;
    public String ad_srv;
    public String scene_id;
    public String ad_type;
    public int ad_priority;


    public static GWADSceneConfig FromBase64(String base64data) {
        GWADSceneConfig dstConfig = new GWADSceneConfig();
        try {
            String jsonData = FrameworkUtils.DecodeBase64(base64data);
            // If decoding throws, dstConfig stays the constructor-default instance created above.
            dstConfig = FromJson(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstConfig;
    }

    public static GWADSceneConfig FromJson(String jsondata){
        GWADSceneConfig tConfig = new GWADSceneConfig();
        try{
            HashMap<String,String> confDict = FrameworkUtils.JsonMapConverter(jsondata);
            PropertyReader propertyReader = new PropertyReader(confDict);

            tConfig.app_id = propertyReader.getString("app_id",GWADConsts.GWADTypeNone);
            tConfig.ad_srv = propertyReader.getString("ad_srv",GWADConsts.GWADTypeNone);
            tConfig.scene_id = propertyReader.getString("scene_id",GWADConsts.GWADTypeNone);
            tConfig.ad_type = propertyReader.getString("ad_type");
            // With no "ad_priority" key, the priority is 50, not the 0 set by the constructor.
            tConfig.ad_priority = propertyReader.getInt("ad_priority",50);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return tConfig;
    }


    /**
     * Ids stay Java null here, while FromJson defaults them to the text "null". A config whose
     * parse failed therefore differs from one read from JSON that lacks the keys.
     */
    public GWADSceneConfig(){
        this.app_id = null;
        this.ad_srv = null;
        this.scene_id = null;
        this.ad_type = GWADConsts.GWADTypeNone;
        this.ad_priority = 0;
    }


}
