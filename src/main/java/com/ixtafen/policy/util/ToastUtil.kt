/*
 * Shows a centered toast whose view is a TextView inflated from the ew_policy_toast layout,
 * holding either a literal string or a string resource. Two methods use the long duration and one
 * uses the short one, and each call builds a new Toast and view.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.ixtafen.policy.R

object ToastUtil {

    fun showToast(context: Context, res: String) {
        // The cast requires the layout's root to be a TextView, and inflating with a null parent
        // means the root's layout params are not applied.
        val textView = LayoutInflater.from(context)
            .inflate(R.layout.ew_policy_toast, null) as TextView
        textView.text = res
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = textView
        toast.show()
    }

    fun showToast(context: Context, @StringRes resId: Int) {
        val textView = LayoutInflater.from(context)
            .inflate(R.layout.ew_policy_toast, null) as TextView
        textView.setText(resId)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = textView
        toast.show()
    }

    fun showShortToast(context: Context, @StringRes resId: Int) {
        val textView = LayoutInflater.from(context)
            .inflate(R.layout.ew_policy_toast, null) as TextView
        textView.setText(resId)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = textView
        toast.show()
    }
}
