/*
 * Holds process-wide mutable policy state and three Long constants, initialised when the object is
 * first accessed.
 */
package com.ixtafen.policy.util

import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.state.PolicyStaticState

object PolicyStateObj {
    const val STATE_PRIVATE_POLICY = 1L
    const val STATE_SHOWED_PRIVATE_POLICY = 8L
    const val STATE_REAL_NAME_AUTH = 4L
    var state = PolicyStaticState()
    var authState = EwPolicySDK.AuthMode.UnAuth
}
