/*
 * Layout options for a native ad; width and height default to match-parent and wrap-content.
 */
package com.ixtafen.sdkx

import android.view.ViewGroup

data class NativeAdParams constructor(
    val alignBottom: Boolean, // false if align top
    val marginVertical: Int,
    val layoutId: Int = 0,
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val marginStart: Int = 0
)
