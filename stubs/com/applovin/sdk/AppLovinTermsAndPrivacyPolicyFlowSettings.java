// Stand-in for AppLovin's terms and privacy flow settings (com.applovin.sdk.AppLovinTermsAndPrivacyPolicyFlowSettings): keeps what it is given.
package com.applovin.sdk;

import android.net.Uri;

/**
 * Values are only kept and no terms or privacy flow is ever shown, unlike AppLovin's SDK, which
 * shows one when enabled.
 */
public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    private boolean enabled;
    private Uri privacyPolicyUri;
    private Uri termsOfServiceUri;
    private AppLovinSdkConfiguration.ConsentFlowUserGeography debugUserGeography;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Uri getPrivacyPolicyUri() {
        return privacyPolicyUri;
    }

    public void setPrivacyPolicyUri(Uri uri) {
        privacyPolicyUri = uri;
    }

    public Uri getTermsOfServiceUri() {
        return termsOfServiceUri;
    }

    public void setTermsOfServiceUri(Uri uri) {
        termsOfServiceUri = uri;
    }

    public AppLovinSdkConfiguration.ConsentFlowUserGeography getDebugUserGeography() {
        return debugUserGeography;
    }

    public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) {
        debugUserGeography = geography;
    }
}
