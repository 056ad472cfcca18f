/*
 * Callbacks for a supervision dialog: authentication succeeded, skipped, or exit.
 */
package com.ixtafen.policy.interf

import com.ixtafen.policy.EwPolicySDK

interface OnPolicySupervisionDialogClickListener {

    fun onAuthSucceed(mode: EwPolicySDK.AuthMode)

    fun onSkippedAuth()

    fun onExit()
}
