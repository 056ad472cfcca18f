/*
 * Single-method dialog click callback returning a Boolean to its caller.
 */
package com.ixtafen.policy.interf

import android.view.View

fun interface OnDialogClickListener {
    fun onClick(view: View?): Boolean
}
