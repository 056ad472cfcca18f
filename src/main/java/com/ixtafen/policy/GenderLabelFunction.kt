/*
 * Maps EwPolicySDK.isGirl to a text label for an untyped caller, returning null for a null
 * argument.
 */
package com.ixtafen.policy

import android.content.Context

internal object GenderLabelFunction : (Any?) -> Any? {

        override fun invoke(p1: Any?): Any? {
            val context = p1 as Context? ?: return null
            val isGirl = EwPolicySDK.isGirl(context)
            // true gives "girl", false gives "boy", and an unknown (null) result gives null.
            return when(isGirl) {
                true -> "girl"
                false -> "boy"
                else -> null
            }
        }
    }
