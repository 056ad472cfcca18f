/*
 * Shared mutable holder for the SDK handle and the last known auth state, which starts at UnAuth.
 */
package app.privacy

import com.ixtafen.policy.EwPolicySDK
import core.SdkHandle

object PolicyStateHolder {
    var sdk: SdkHandle = SdkHandle()

    var state: EwPolicySDK.AuthType = EwPolicySDK.AuthType.UnAuth
}
