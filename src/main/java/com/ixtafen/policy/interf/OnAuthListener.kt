/*
 * Callbacks for an authentication flow's success (mode, time, toast flag), failure message, or
 * closing.
 */
package com.ixtafen.policy.interf

import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.RealNameAuthDialog

interface OnAuthListener {
    fun onAuthSucceed(mode: EwPolicySDK.AuthMode, time: Long, needToast: Boolean)
    fun onAuthFailed(msg: RealNameAuthDialog.AuthFailedMsg)
    fun onClosed()
}
