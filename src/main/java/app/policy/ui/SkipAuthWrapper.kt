package app.policy.ui

import app.policy.listener.AuthCheck
import com.ixtafen.policy.util.DebugSwitch
import com.ixtafen.sdkx.sdkX

internal class SkipAuthWrapper(private val wrapped: AuthCheck?) : AuthCheck {
    /**
     * A null wrapped check counts as false. The debug switch or the remote flag alone is enough to skip.
     */
    override fun shouldSkipAuth(): Boolean {
        return wrapped?.shouldSkipAuth() == true
                || DebugSwitch.skipAuth
                || sdkX.getOnlineParam("ew_skip_auth").toBoolean()
    }

    override fun shouldSkipServerAuth(): Boolean {
        return wrapped?.shouldSkipServerAuth() == true || sdkX.getOnlineParam("ew_skip_server_auth").toBoolean()
    }
}
