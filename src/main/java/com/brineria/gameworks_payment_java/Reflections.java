/*
 * Two static helpers that reach classes by name at run time. Each turns any failure into a logged
 * error and a null return, so callers only need a null check.
 */
package com.brineria.gameworks_payment_java;

import android.app.Application;

import com.brineria.gameworks_payment_java.utility.GLog;

/**
 * Reflection helpers for classes that are only known by name at run time, such as a channel SDK.
 */
public class Reflections
{
    public static final String DEBUG_TAG = "Reflections";

    /**
     * Creates className through the caller's class loader with its no-argument constructor. Returns
     * null, with the error logged, when the class can't be found or created.
     */
    @SuppressWarnings("unchecked")
    public static <T> T LoadCustomClass(Class<?> callerClass, String className)
    {
        try {
            // The caller's class loader can find classes that only it can see, and true runs the
            // class's static initialisers as it loads.
            Class<?> customClass = Class.forName(className, true, callerClass.getClassLoader());
            return (T) customClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            GLog.LogError(DEBUG_TAG, String.format("Can't load class [%s]: %s", className, e));
            return null;
        }
    }

    /**
     * The process's Application from android.app.ActivityThread, or null when it can't be read.
     */
    public static Application GetApplication()
    {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // currentApplication is static, hence the null receiver.
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            GLog.LogError(DEBUG_TAG, "Can't get the current application: " + e);
            return null;
        }
    }
}
