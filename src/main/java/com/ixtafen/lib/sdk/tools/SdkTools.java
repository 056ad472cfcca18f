/*
 * Static helpers that check whether classes are present, either by name through Class.forName or
 * by running code and catching NoClassDefFoundError. Also includes a rate call that forwards to
 * IxtafenRate.
 */
package com.ixtafen.lib.sdk.tools;

import android.content.Context;

import com.ixtafen.lib.rate.IxtafenRate;

import java.io.File;

public class SdkTools {
    public static boolean containsClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void rate(Context context) {
        IxtafenRate.rate(context);
    }

    public static void canRate(Context context) {

    }

    public static void share(Context context, String msg) {

    }

    public static void share(Context context, File file){

    }

    public static void facebook(Context context) {

    }

    /**
     * Runs the runnable on the calling thread; only NoClassDefFoundError is caught, so any other
     * exception it throws reaches the caller.
     */
    public static boolean containsClass(Runnable runnable) {
        try {
            runnable.run();
        } catch (NoClassDefFoundError e) {
            return false;
        }

        return true;
    }
}
