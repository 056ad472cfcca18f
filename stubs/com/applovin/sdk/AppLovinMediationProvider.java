// Stand-in for AppLovin's mediation provider names (com.applovin.sdk.AppLovinMediationProvider).
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
