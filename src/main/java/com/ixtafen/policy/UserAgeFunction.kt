/*
 * Exposes EwPolicySDK.getUserAge as an untyped function: a Context gives the age, and null gives
 * null.
 */
package com.ixtafen.policy

import android.content.Context

internal object UserAgeFunction : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val context = p1 as Context? ?: return null
        return EwPolicySDK.getUserAge(context)
    }
}
