/*
 * On accept, the SDK's agreement call and a button_click event run in that order on the caller's
 * thread.
 */
package com.ixtafen.lib.sdk;

import app.analytics2.Analytics;
import app.consent.ConsentListener;

import java.util.HashMap;

/**
 * Consent listener whose accept path records agreement first, then tracks a privacy_confirm click.
 */
class PrivacyConfirmListener implements ConsentListener {
    @Override
    public void onAccept() {
        IxtafenSdk.agreePrivacy(null);
        // The click is tracked only after agreePrivacy returns.
        HashMap<String, Object> params = new HashMap<>();
        // The event name is generic; only the button_id value tells this click apart from others.
        params.put("button_id", "privacy_confirm");
        Analytics.trackEvent("button_click", params);
    }

    @Override
    public void onDisagree() {
        throw null;
    }

    @Override
    public void onBackPressed() {
        throw null;
    }
}
