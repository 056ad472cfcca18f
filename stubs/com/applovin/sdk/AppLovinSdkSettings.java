// Stand-in for AppLovin's SDK settings (com.applovin.sdk.AppLovinSdkSettings): keeps what it is given.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are only stored here and change nothing, unlike AppLovin's settings, which the SDK
 * applies at init.
 */
public class AppLovinSdkSettings {
    private boolean exceptionHandlerEnabled = true;
    private boolean creativeDebuggerEnabled = true;
    private List<String> initializationAdUnitIds = new ArrayList<>();
    private final AppLovinTermsAndPrivacyPolicyFlowSettings flowSettings = new AppLovinTermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {
    }

    public boolean isExceptionHandlerEnabled() {
        return exceptionHandlerEnabled;
    }

    public void setExceptionHandlerEnabled(boolean enabled) {
        exceptionHandlerEnabled = enabled;
    }

    public boolean isCreativeDebuggerEnabled() {
        return creativeDebuggerEnabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public List<String> getInitializationAdUnitIds() {
        return initializationAdUnitIds;
    }

    public void setInitializationAdUnitIds(List<String> ids) {
        initializationAdUnitIds = ids;
    }

    public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return flowSettings;
    }
}
