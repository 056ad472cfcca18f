// Stand-in for AppLovin's init result (com.applovin.sdk.AppLovinSdkConfiguration): the consent geography.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    /**
     * Only the consent geography is kept; AppLovin's configuration also reports a country code.
     */
    private final ConsentFlowUserGeography geography;

    public AppLovinSdkConfiguration(ConsentFlowUserGeography geography) {
        this.geography = geography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
