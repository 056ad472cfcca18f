package app.policy.ui

import app.config.ConfigRegistry
import app.policy.listener.AuthCheck
import app.privacy.PrivacyPolicy

internal class SkipAuthWrapper(private val wrapped: AuthCheck?) : AuthCheck {
    /**
     * A null wrapped check counts as false. Consent or the remote flag alone is enough to skip.
     */
    override fun shouldSkipAuth(): Boolean {
        return wrapped?.shouldSkipAuth() == true
                || PrivacyPolicy.consented
                || ConfigRegistry.getBoolean("ew_skip_auth")
    }

    override fun shouldSkipServerAuth(): Boolean {
        return wrapped?.shouldSkipServerAuth() == true || ConfigRegistry.getBoolean("ew_skip_server_auth")
    }
}
