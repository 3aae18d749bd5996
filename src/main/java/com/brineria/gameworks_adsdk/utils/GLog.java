/*
 * Writes messages to the Android log under one tag. Debug messages can be switched off at runtime,
 * while warnings and errors are always written.
 */
package com.brineria.gameworks_adsdk.utils;

/* 设置log debug 调试器*/
public class GLog {
    public static final String debug_tag = "GWADsdk";
    private static boolean show_debug = true;

    public static void EnableDebugOutput(boolean value){
        show_debug = value;
    }

    public static void Log(String msg){
        if (show_debug){
            android.util.Log.d(debug_tag, msg);
        }
    }
    public static void LogWarning(String msg){
        android.util.Log.w(debug_tag, msg);
    }
    public static void LogError(String msg){
        android.util.Log.e(debug_tag, msg);
    }
}
