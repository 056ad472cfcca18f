/*
 * On each call, sets the shared holder's value to "first_time" and returns true.
 */
package com.ixtafen.policy.dialog

import kotlin.jvm.internal.Ref

class MarkFirstTimeAction(
    private val valueHolder: Ref.ObjectRef<String>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return valueHolder.run {
            element = "first_time"
            true
        }
    }
}
