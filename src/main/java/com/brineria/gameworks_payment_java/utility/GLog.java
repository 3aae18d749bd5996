/*
 * Sends the channel framework's log lines to android.util.Log at debug, warning and error levels.
 */
package com.brineria.gameworks_payment_java.utility;

/* 渠道框架的log输出 */
public class GLog {
    public static final String debug_tag = "Elysium";

    public static void Log(String tag, String msg){
        android.util.Log.d(tag, msg);
    }
    public static void LogWarning(String tag, String msg){
        android.util.Log.w(tag, msg);
    }
    /**
     * The overloads without a tag use debug_tag.
     */
    public static void LogWarning(String msg){
        LogWarning(debug_tag, msg);
    }
    public static void LogError(String tag, String msg){
        android.util.Log.e(tag, msg);
    }
    public static void LogError(String msg){
        LogError(debug_tag, msg);
    }
}
