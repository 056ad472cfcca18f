/*
 * Exposes EwPolicySDK.isGameTime as an untyped function: a Context gives its result, and null
 * gives null.
 */
package com.ixtafen.policy

import android.content.Context

internal object GameTimeFunction : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val context = p1 as Context? ?: return null
        return EwPolicySDK.isGameTime(context)
    }
}
