/*
 * Small static helpers shared by the UI code. They hold a click throttle that keeps one timestamp
 * for the whole process, and screen size and dp conversion from the system display metrics. They
 * also open assets through the context held by AppHolder and sleep without losing an interrupt.
 */
package com.cyvanix.framework.utils;

import android.content.res.Resources;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

import sdk.AppHolder;

public final class Tools {
    /**
     * Shared by every caller of cantOnclik, so a click let through anywhere counts against clicks
     * everywhere; 0 means no click has been let through yet.
     */
    private static long lastClickTime;

    private Tools() {
    }

    /**
     * True while less than interval ms have passed since the last click let through; a click let through
     * starts a new interval.
     */
    public static boolean cantOnclik(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean cantOnclik() {
        return cantOnclik(500L);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The app's asset at path, null when it cannot be opened.
     */
    public static InputStream getAssetsInputSteam(String path) {
        try {
            return AppHolder.getContext().getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sleeps the calling thread; an interrupt ends the sleep early.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so code further up the call stack can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
