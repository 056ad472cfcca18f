/*
 * Shows a school-age notice whose message depends on an age and an in-app-purchase flag. The
 * Builder stores Age and IAP in its bundle. create copies each present value into the dialog, or
 * writes the dialog's default (8, false) back into the bundle, so afterwards the bundle always
 * holds both. beforeCreate then inflates the layout, blocks outside touches and key events, and
 * fills the message from HTML.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.analytics2.Analytics
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import kotlin.ReplaceWith

class SchoolAgeDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    class Builder : DFBuilder {

        @Deprecated("为支持屏幕旋转，方法已废弃",
            ReplaceWith("(activity)"))
        constructor(context: Context) : super(context, DialogEnum.SchoolAge)
        constructor(context: FragmentActivity) : super(context, DialogEnum.SchoolAge)

        /**
         * @param age 年龄，默认8
         */
        fun setAge(age: Int): Builder {
            bundle.putInt("Age", age)
            return this
        }

        /**
         * 是否支持内购，默认false
         */
        fun supportIAP(): Builder {
            // Only true is ever written, so the flag cannot be switched back off through this
            // builder.
            bundle.putBoolean("IAP", true)
            return this
        }

        override fun create(bundle: Bundle): Dialog = SchoolAgeDialog(context).apply {
            // E.g. after setAge(12) the dialog's age becomes 12; without it the bundle receives
            // Age=8 from the field default.
            if (bundle.containsKey("Age"))
                age = bundle.getInt("Age", 8)
            else
                bundle.putInt("Age", age)
            if (bundle.containsKey("IAP"))
                supportIap = bundle.getBoolean("IAP", false)
            else
                bundle.putBoolean("IAP", supportIap)
            // Runs after age and supportIap are set, because it formats the message from them.
            beforeCreate()
        }

        override fun onDialogShow(flag: Boolean, dialog: Dialog) {
            if (!flag) {
                Analytics.trackEvent("popup_window", mapOf("popup_id" to "schoolAge"))
            }
            super.onDialogShow(flag, dialog)
        }

        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(onDismissListener)
            return this
        }
    }

    private var dialogFragment: StateDialogFragment? = null
    private var supportIap = false//是否支持内购
    private var age = 8//适用年龄

    private fun beforeCreate() {
        setContentView(R.layout.ew_policy_dialog_school_age)
        findViewById<View?>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View?>(R.id.ew_policy_close)?.setOnClickListener(this)

        setCanceledOnTouchOutside(false)
        // Returning true consumes every key event, not only the back key, so the dialog closes
        // only through its buttons.
        setOnKeyListener { _, _, _ -> true }//禁止返回按钮

        findViewById<TextView>(R.id.ew_policy_school_age_msg).apply {
            // Makes links in the HTML message clickable.
            movementMethod = LinkMovementMethod.getInstance()
            val resId = if (supportIap) R.string.ew_policy_school_age_msg_iap else R.string.ew_policy_school_age_msg
            // Formats age into the chosen string's placeholder, e.g. age 8 fills in 8.
            val str = this@SchoolAgeDialog.context.resources.getString(resId, age)
            // The cast relies on fromHtml returning a SpannableStringBuilder; any other Spanned
            // type would throw ClassCastException.
            text = str.fromHtml() as SpannableStringBuilder
        }
    }

    /**
     * API 24 and above pass FROM_HTML_MODE_LEGACY; older versions use the single-argument form,
     * which is why the deprecation warning is suppressed.
     */
    @Suppress("DEPRECATION")
    private fun String.fromHtml(): CharSequence =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(this)

    override fun onClick(v: View?) {
        // Both buttons lead here and close the dialog the same way, through the fragment if
        // attached, otherwise directly.
        dialogFragment?.run { dismissOnShowing() } ?: dismiss()
    }
}
