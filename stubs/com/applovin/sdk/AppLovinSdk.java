// Stand-in for AppLovin's SDK entry point (com.applovin.sdk.AppLovinSdk): init answers on the main thread; the ad stand-ins fill at once.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * initializeSdk answers on the next main-thread turn with the geography held in the static field,
 * and showMediationDebugger only records "debugger". AppLovin's SDK instead contacts its servers
 * at init and opens the debugger screen.
 */
public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** Every ad request and show the stand-in ads got: "load INTERSTITIAL unit", "show VIDEO unit". */
    public static final List<String> requests = new ArrayList<>();
    /** The revenue (USD) each impression reports. */
    public static double revenue = 0.001;
    /** How many of the next loads fail (network error -1001, no fill otherwise). */
    public static int failingLoads = 0;
    /** The consent geography init reports. */
    public static AppLovinSdkConfiguration.ConsentFlowUserGeography geography =
            AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;

    private static AppLovinSdk instance;
    private String mediationProvider;
    private boolean initialized;
    public AppLovinSdkSettings settings;

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        instance.settings = settings;
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return getInstance(instance == null ? new AppLovinSdkSettings(context) : instance.settings, context);
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration(geography));
        });
    }

    public void showMediationDebugger() {
        requests.add("debugger");
    }

    /** A fresh SDK for each test: no instance, nothing recorded, defaults back. */
    public static synchronized void reset() {
        instance = null;
        requests.clear();
        revenue = 0.001;
        failingLoads = 0;
        geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;
    }
}
