/*
 * Gives ad plugins lookups into GWADLocalData for their per-service settings, using keys of the
 * form "<service>.<field>", such as "mobgi.appid", "mobgi.inst" or "mobgi.video.adpriority".
 * String lookups pass null as the fallback. Priority lookups pass the default as text and parse
 * the result; if parsing throws, the error is printed and the default is returned.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import com.brineria.gameworks_adsdk.data.GWADLocalData;

public class BaseGameworksAdTemplate {

    public String getAppid(String tadsrv)
    {
        //appid的key
        String appContextKey = tadsrv+".appid";
        return GWADLocalData.GetInstance().readProperty(appContextKey,null);
    }

    public  String getInstSceneID(String tadsrv) {
        String appContextKey = tadsrv+".inst";
        return GWADLocalData.GetInstance().readProperty(appContextKey,null);
    }


    public String getVideoSceneID(String tadsrv) {
        String appContextKey = tadsrv+".video";
        return GWADLocalData.GetInstance().readProperty(appContextKey,null);
    }

    public int getInstAdPriority(String tadsrv, int defaultValue)
    {
        String appContextKey = tadsrv+".inst"+".adpriority";
        try{
            // For example, a stored "3" gives 3, a missing key parses the default text "1" to 1,
            // and "abc" throws and falls back to defaultValue.
            return Integer.parseInt(
                    GWADLocalData.GetInstance().readProperty(appContextKey,Integer.toString(defaultValue)));
        }catch(Exception e){
            e.printStackTrace();
        }
        return  defaultValue;
    }

    public int getVideoAdPriority(String tadsrv, int defaultValue)
    {
        String appContextKey = tadsrv+".video"+".adpriority";
        try{
            return Integer.parseInt(
                    GWADLocalData.GetInstance().readProperty(appContextKey,Integer.toString(defaultValue)));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return defaultValue;
    }


}
