/*
 * Runs once AppLovin reports its SDK initialized. It first runs an optional extra callback, then
 * turns the stored IAB consent string and the consent geography into Google DMA options sent to
 * Adjust. It then marks consent ready, runs and clears the action SdkXManager held back, and
 * announces completion with an APPLOVIN_INITIALIZED broadcast limited to this app's package.
 */
package app.ads;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final boolean invokeExtra;
    public final Function0<Unit> initExtra;
    public final Application application;

    public AppLovinInitListener(boolean invokeExtra, Function0<Unit> initExtra, Application application) {
        this.invokeExtra = invokeExtra;
        this.initExtra = initExtra;
        this.application = application;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // initExtra runs first, before any consent handling, and only when the constructor flag
        // asks for it.
        if (invokeExtra) {
            initExtra.invoke();
        }

        boolean isGDPR = configuration.getConsentFlowUserGeography()
                == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;

        boolean autoShowFlow = !SdkX.INSTANCE.getSkipNextAutoShow();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        String values = prefs.getString("IABTCF_PurposeConsents", "");
        String eea = "eea";
        String adPersonalization = "ad_personalization";
        String adUserData = "ad_user_data";
        // An empty string outside GDPR geography sends a default of not-EEA with both permissions
        // granted; inside GDPR geography nothing is sent.
        if (values.length() <= 0) {
            if (!isGDPR) {
                AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
                adjustThirdPartySharing.addGranularOption("google_dma", eea, "0");
                adjustThirdPartySharing.addGranularOption("google_dma", adPersonalization, "1");
                adjustThirdPartySharing.addGranularOption("google_dma", adUserData, "1");
                Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            }
        } else if (values.length() <= 6) {
            if (!isGDPR) {
                AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
                adjustThirdPartySharing.addGranularOption("google_dma", eea, "0");
                adjustThirdPartySharing.addGranularOption("google_dma", adPersonalization, "1");
                adjustThirdPartySharing.addGranularOption("google_dma", adUserData, "1");
                Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            }
        } else {
            // Positions are zero-based: for "1011100" personalization is 1 because indexes 2 and 3
            // are '1', and user data is 0 because index 0 is '1' but index 6 is '0'.
            boolean personalization = values.charAt(2) == '1' && values.charAt(3) == '1';
            boolean dataUse = values.charAt(0) == '1' && values.charAt(6) == '1';
            AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
            adjustThirdPartySharing.addGranularOption("google_dma", eea, isGDPR ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", adPersonalization, personalization ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", adUserData, dataUse ? "1" : "0");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        }

        // Consent is marked ready before the pending action runs, so the action runs with the
        // ready flag already set; clearing it afterwards makes a later getPendingAction return
        // null.
        SdkXManager.INSTANCE.setConsentReady(true);
        Function0<Unit> pendingAction = SdkXManager.INSTANCE.getPendingAction();
        if (pendingAction != null) {
            pendingAction.invoke();
        }
        SdkXManager.INSTANCE.setPendingAction(null);

        Intent intent = new Intent("APPLOVIN_INITIALIZED");
        // setPackage limits delivery of the broadcast to receivers in this app.
        intent.setPackage(application.getPackageName());
        application.sendBroadcast(intent);
        SdkX.INSTANCE.logInfo("AppLovinSdk inited");
    }
}
