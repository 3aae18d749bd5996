/*
 * Holds string constants shared across the ad SDK: ad type tags, which also form the middle part
 * of property keys such as "mobgi.inst"; asset and cache file names; config key suffixes; and
 * result codes passed to listeners. GWADTypeNone and GWADSRV_NULLSDK hold the text "null", not
 * Java null.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public class GWADConsts
{
    //广告位置类型-插页
    public static final String GWADTypeInst = "inst";
    //广告位置类型-视频
    public static final String GWADTypeVideo = "video";
    //广告位置类型-无广告
    public static final String GWADTypeNone = "null";

    //广告服务器类型名称-空广告
    public static final String GWADSRV_NULLSDK = "null";

    //广告配置获取远程地址
    public static final String GWAD_CONFIG_URL = "http://www.adconfig.example/api/adc/";

    //app中的广告SDK和自定义配置信息
    public static final String GWAD_DATA_APP_CONFIG = "GWADAppConfig.json";
    //app中的广告预加载配置信息
    public static final String GWAD_DATA_ASSET_CONFIG = "GWADLocalData.gfc";
    //本地缓存的服务器广告配置信息
    public static final String GWAD_DATA_CACHE_CONFIG = "GWADCachedData.gfc";

    //当前广告SDK版本号
    public static final String GWAD_VERSION_NAME = "1.0.0a1";

    public static final String GWADPlatformAndroid = "android";
    public static final String GWADConfAppID = "appid";
    /**
     * BaseGameworksAdTemplate spells this same text out when it builds key suffixes, so changing
     * one without the other splits the keys.
     */
    public static final String GWADConfPriority = "adpriority";

    /**
     * The Mobgi plugin also passes the literal "fail", which matches RESULT_CODE_FAIL.
     */
    public static final String RESULT_CODE_SUCCESS = "success";
    public static final String RESULT_CODE_FAIL = "fail";

    public static final String RESULT_CODE_NETWORK_ERR = "network_err";
}
