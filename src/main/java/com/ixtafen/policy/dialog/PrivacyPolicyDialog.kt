/*
 * Builds and configures the privacy policy dialog that a dialog fragment shows, with
 * Builder.create as the entry point that builds it. create reads options from the fragment's
 * Bundle and writes a missing publish area back into it. It then builds the PrivacyPolicyDialog,
 * picks its layout and text by publish area, wires both buttons to one PolicyButtonClickListener
 * and arranges the buttons by the resolved DisagreeState. The click config, span filter and check
 * box choice survive recreation through the shared savedObjArray and the Bundle, which the
 * Builder's state hooks save and restore. A Handler message starts the dialog's animator, and
 * dismissal removes that message and cancels the animator.
 */
package com.ixtafen.policy.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.ixtafen.lib.config.ConfigHelper
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.DisagreeState
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener
import com.ixtafen.policy.state.PolicySpState
import com.ixtafen.policy.util.SafeURLSpan

import java.lang.reflect.Field
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref

import app.analytics2.Analytics
import app.policy.ui.PolicyButtonClickListener

class PrivacyPolicyDialog : Dialog, Handler.Callback {

    /**
     * Built in Builder.create and set on both the accept and the disagree button, so one listener
     * handles both.
     */
    private var clickListener : View.OnClickListener? = null

    /**
     * Applied to every URLSpan of the message and check box texts; returning null or the very span
     * it was given makes replaceUrlSpan use a SafeURLSpan instead.
     */
    var urlSpanFilter: ((URLSpan) -> URLSpan?)? = null

    var fragment: StateDialogFragment? = null

    private var checkBoxVisible = false
    internal var checkBoxChecked = true
    internal var checkBackground: View? = null
    /**
     * Starts from the SDK-wide value at construction, and create may overwrite it from the Bundle.
     * Area 1 selects the check box layout and message; any other value selects the alternate
     * layout and message and rewrites the link targets.
     */
    internal var publishArea: Int = EwPolicySDK.publishArea
    /**
     * OnLineCtrl means no fixed choice; create then resolves the button arrangement from the
     * remote config key "ew_policy_disagree_state".
     */
    var disagreeState: DisagreeState = DisagreeState.OnLineCtrl
    constructor(context: Context) : super(context, R.style.PolicyDialog) {
        checkBoxChecked = true
    }

    internal var timestamp: Long = 0
    /**
     * handler and animator are read by handleMessage, which starts the animator, and by
     * onDialogDismiss, which drops pending MSG_START_ANIMATOR messages and cancels the animator.
     */
    internal var handler: Handler? = null
    internal var animator: ObjectAnimator? = null

    /**
     * Replaces a URLSpan with the filter's result, or with a SafeURLSpan when the filter gives none.
     */
    private fun replaceUrlSpan(ssb: SpannableStringBuilder, span: URLSpan) {
        // Position and flags are read before the old span is removed, since getSpanStart and
        // getSpanEnd return -1 for a span no longer attached.
        val start = ssb.getSpanStart(span)
        val end = ssb.getSpanEnd(span)
        val flags = ssb.getSpanFlags(span)
        val filterSpan = urlSpanFilter?.invoke(span)
        val newSpan = if (filterSpan == null || filterSpan == span) {
            // The second SafeURLSpan argument is true for every publish area except 1.
            SafeURLSpan(span.url, publishArea != 1)
        } else {
            filterSpan
        }
        // The new span is attached over the same range with the same flags, so the link covers
        // exactly the text the HTML anchor covered.
        ssb.setSpan(newSpan, start, end, flags)
        ssb.removeSpan(span)
    }

    /**
     * Any message starts the animator, whatever its what value. With no animator, isRunning is
     * null, the comparison is false and nothing happens. Returning true marks the message as
     * handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (animator?.isRunning == false) animator?.start()
        return true
    }

    companion object {
        const val MSG_START_ANIMATOR = 0
    }

    /**
     * Creates the dialog for DialogEnum.PrivatePolicy through DFBuilder, holding the click config
     * and span filter that create hands to the dialog.
     */
    class Builder : DFBuilder {
        var policyConfig: OnPrivatePolicyClickListener? = null
        var urlSpanFilter: ((URLSpan) -> URLSpan)? =
            null

        constructor(context: Context) : super(
            context, DialogEnum.PrivatePolicy
        )

        constructor(context: FragmentActivity) : super(
            context, DialogEnum.PrivatePolicy
        )

        override fun onSaveDialogInstanceState(): Bundle {
            // Slots 2 and 3 of the shared savedObjArray carry the config and the span
            // filter across state save, since a lambda cannot go into the Bundle; the restore
            // reads the same slots.
            val args: Array<Any?> = dialogInstance.savedObjArray
            args[2] = policyConfig
            args[3] = urlSpanFilter
            val dialog = dialogFragment?.dialog
            if (dialog is PrivacyPolicyDialog) {
                // Saved under the same key that create reads back, so a rebuilt dialog keeps
                // the user's check box choice.
                bundle.putBoolean("CheckBoxChecked", dialog.checkBoxChecked)
            }
            return super.onSaveDialogInstanceState()
        }

        override fun onRestoreDialogInstanceState(bundle: Bundle?): Boolean {
            // A slot is only taken when it holds a value of the expected type, so a null or other
            // object leaves the current field unchanged.
            val args: Array<Any?> = dialogInstance.savedObjArray
            val config = args[2] as? OnPrivatePolicyClickListener
            config?.let { policyConfig = it }
            // At runtime the cast only checks that the object is a function; its parameter and
            // result types are not verified.
            @Suppress("UNCHECKED_CAST")
            (args[3] as? (URLSpan) -> URLSpan)?.let {
                urlSpanFilter = it
            }
            return super.onRestoreDialogInstanceState(bundle)
        }

        override fun onDialogDismiss(cancelled: Boolean, dialogInterface: DialogInterface) {
            if (dialogInterface is PrivacyPolicyDialog) {
                // A queued animator start cannot fire after the dialog is gone.
                dialogInterface.handler?.removeMessages(PrivacyPolicyDialog.MSG_START_ANIMATOR)
                // A running animator is cancelled so that it stops driving views of a dismissed
                // dialog.
                dialogInterface.animator?.let { animator ->
                    if (animator.isRunning) animator.cancel()
                }
            }
            super.onDialogDismiss(cancelled, dialogInterface)
        }

        /**
         * Runs each time the fragment builds its dialog. bundle is both read and written, and the
         * same Bundle goes to the click listener.
         */
        override fun create(bundle: Bundle): Dialog {
            val onLineCtrl = EwPolicySDK.ExitAction.OnLineCtrl
            val dialog = PrivacyPolicyDialog(context).apply {
                fragment = this@Builder.dialogFragment
            }
            val state = PolicySpState(context, "policy_state")
            // go starts at 0 and action at OnLineCtrl; both are mutable holders, and
            // PolicyButtonClickListener receives the holders rather than copies of their values.
            val go = Ref.LongRef()
            val action = Ref.ObjectRef<EwPolicySDK.ExitAction>().apply {
                element = onLineCtrl
            }
            // 拦截publishArea
            run {
                val key = "PublishArea"
                // When the key is absent, the current area is written back, so a dialog rebuilt
                // from this Bundle keeps the same area even if the SDK value changes.
                if (bundle.containsKey(key)) {
                    dialog.publishArea =
                        bundle.getInt(key, EwPolicySDK.publishArea)
                } else {
                    bundle.putInt(key, dialog.publishArea)
                }
            }
            // 拦截disagreeState
            run {
                val key = "DisagreeState"
                if (bundle.containsKey(key)) {
                    // The stored value is matched against DisagreeState values, but OnLineCtrl can
                    // never be chosen here; a value that matches only OnLineCtrl, or no state at
                    // all, gives Horizontal. Without the key, the state stays OnLineCtrl.
                    val value = bundle.getInt(key, 4)
                    val findFirst = DisagreeState.values().firstOrNull { item ->
                        item.value == value && item != DisagreeState.OnLineCtrl
                    }
                    dialog.disagreeState = findFirst ?: DisagreeState.Horizontal
                }
            }
            // 拦截DisagreeAction
            run {
                val key = "DisagreeAction"
                if (bundle.containsKey(key)) {
                    val disagree = bundle.getInt(key, 4)
                    // The exit action uses the same lookup: OnLineCtrl is skipped and an unmatched
                    // value becomes ShowDialog. Without the key, action keeps OnLineCtrl.
                    val findFirst = EwPolicySDK.ExitAction.values().firstOrNull { item ->
                        item.value == disagree && item != onLineCtrl
                    }
                    action.element = findFirst ?: EwPolicySDK.ExitAction.ShowDialog
                }
            }

            // 拦截Checkbox设置
            run {
                val key = "CheckBoxVisible"
                // This can only switch visibility on; a false or missing value leaves the default
                // false.
                if (bundle.containsKey(key) && bundle.getBoolean(key)) {
                    dialog.checkBoxVisible = true
                }
            }
            // 拦截Checkbox设置
            run {
                val key = "CheckBoxChecked"
                // Read whenever present, including the value onSaveDialogInstanceState stored from
                // the live dialog.
                if (bundle.containsKey(key)) {
                    dialog.checkBoxChecked = bundle.getBoolean(key)
                }
            }
            dialog.urlSpanFilter = urlSpanFilter
            dialog.clickListener = PolicyButtonClickListener(
                dialog,
                this,
                state,
                policyConfig,
                action,
                bundle,
                go
            )
            // the check box is only shown for publish area 1
            dialog.checkBoxVisible = dialog.publishArea == 1 && dialog.checkBoxVisible

            // A hidden check box always counts as checked. For example, area 2 with
            // CheckBoxChecked false in the Bundle ends with checkBoxChecked true.
            dialog.checkBoxChecked = when {
                dialog.checkBoxVisible -> dialog.checkBoxChecked
                else -> true
            }
            // Area 1 pairs its private policy message with its own layout; every other area uses
            // the footer text and the gp layout.
            val msgId = when (dialog.publishArea) {
                1 -> R.string.ew_policy_private_policy_msg
                else -> R.string.ew_policy_pp_footer
            }
            val contentViewId = when (dialog.publishArea) {
                1 -> R.layout.ew_policy_dialog_private_policy
                else -> R.layout.ew_policy_dialog_private_policy_gp
            }
            dialog.setContentView(contentViewId)
            val accept = dialog.findViewById<View>(R.id.ew_policy_accept)
            val disagree = dialog.findViewById<View>(R.id.ew_policy_disagree)
            accept?.setOnClickListener(dialog.clickListener)
            disagree?.setOnClickListener(dialog.clickListener)
            dialog.setCanceledOnTouchOutside(false)
            // Returning true consumes every key event, the back key included, so together with the
            // outside-touch setting neither the back key nor a touch outside cancels the dialog.
            dialog.setOnKeyListener { _, _, _ -> true }
            val tv = dialog.findViewById<TextView>(R.id.ew_policy_private_policy_msg)
            if (tv != null) {
                tv.movementMethod = LinkMovementMethod.getInstance()
                var pp = dialog.context.resources.getString(msgId)
                if (dialog.publishArea != 1) {
                    val pattern = Pattern.compile("ew://app.example")
                    val replace = "ew://" + dialog.context.packageName
                    pp = pattern.matcher(pp).replaceAll(replace)
                }
                val spanned = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                        Html.fromHtml(pp, Html.FROM_HTML_MODE_LEGACY)
                    else -> {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(pp)
                    }
                }
                // The cast relies on fromHtml returning a SpannableStringBuilder, which is what
                // lets the spans be replaced in place.
                val ssb = spanned as SpannableStringBuilder
                val spans = ssb.getSpans(0, ssb.length, URLSpan::class.java)
                // getSpans returns a separate array, so replacing spans inside the loop does not
                // disturb the iteration.
                for (span in spans) {
                    span?.let { dialog.replaceUrlSpan(ssb, it) }
                }
                tv.text = ssb
            }
            if (dialog.checkBoxVisible) {
                val display = accept?.parent as? ConstraintLayout
                val lp = display?.layoutParams as? ConstraintLayout.LayoutParams
                lp?.run {
                    // The button block's top margin is cut to a third with integer division; for
                    // example, 40px becomes 13px.
                    topMargin /= 3
                    display?.layoutParams = this
                }

                // The check box label goes through the same HTML parsing and link replacement as
                // the message.
                val checkText = dialog.findViewById<TextView>(R.id.ew_policy_check_text)
                if (checkText != null) {
                    checkText.movementMethod = LinkMovementMethod.getInstance()
                    val cb =
                        dialog.context.resources.getString(R.string.ew_policy_private_policy_checkbox_text)
                    val spanned = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                            Html.fromHtml(cb, Html.FROM_HTML_MODE_LEGACY)
                        else -> {
                            @Suppress("DEPRECATION")
                            Html.fromHtml(cb)
                        }
                    }
                    val ssb = spanned as SpannableStringBuilder
                    val spans = ssb.getSpans(0, ssb.length, URLSpan::class.java)
                    for (span in spans) {
                        span?.let { dialog.replaceUrlSpan(ssb, it) }
                    }
                    checkText.text = ssb
                }
                val checkBox = dialog.findViewById<View>(R.id.ew_policy_check)
                if (checkBox != null) {
                    checkBox.isSelected = dialog.checkBoxChecked
                    checkBox.visibility = View.VISIBLE
                    // The view's selected flag holds the visual state and checkBoxChecked mirrors
                    // it: a tap on a selected box sets both to false, and a tap on an unselected
                    // one sets both to true.
                    checkBox.setOnClickListener {
                        dialog.checkBoxChecked = !it.isSelected
                        it.isSelected = dialog.checkBoxChecked
                    }
                }
                // The background view stays in the layout but starts invisible, and the dialog
                // keeps it in checkBackground.
                dialog.checkBackground = dialog.findViewById<View>(R.id.ew_policy_check_bg)?.apply {
                    visibility = View.INVISIBLE
                }
            }
            val isPortrait = dialog.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // and is an infix call, which binds tighter than >=, so the masked size class is
            // compared and large or larger screens count as tablets.
            val isTablet = dialog.context.resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
            if (accept != null && disagree != null) {
                var disagreeState = dialog.disagreeState
                val forceHorizontal = !(isPortrait || isTablet)
                if (disagreeState == DisagreeState.OnLineCtrl) {
                    // Remote config decides when no fixed state came in, defaulting to 2; a value
                    // that matches only OnLineCtrl, or no state, falls back to Horizontal.
                    val intValue: Int = ConfigHelper.getConfigInt("ew_policy_disagree_state", 2)
                    disagreeState = DisagreeState.values().firstOrNull { item ->
                        item.value == intValue && item != DisagreeState.OnLineCtrl
                    } ?: DisagreeState.Horizontal
                }

                // Auto keeps the default layout only on phones in landscape
                if (!forceHorizontal && disagreeState == DisagreeState.Auto) {
                    disagreeState = DisagreeState.Horizontal
                }
                // Any state other than Horizontal and HideDisagree, including Auto on a phone in
                // landscape, keeps the arrangement from the layout file.
                when (disagreeState) {
                    DisagreeState.Horizontal -> {
                        // 12dp converted to pixels, for example 24px at density 2.0, used as the
                        // gap to the right of the disagree button.
                        var r = (12 * dialog.context.resources.displayMetrics.density).toInt()
                        val alp = accept.layoutParams as ConstraintLayout.LayoutParams
                        val dlp = disagree.layoutParams as ConstraintLayout.LayoutParams
                        alp.setMargins(0, 0, 0, 0)
                        // The two buttons form a spread chain weighted 1:2, with disagree on the
                        // left.
                        alp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                        alp.leftToRight = R.id.ew_policy_disagree
                        alp.horizontalWeight = 2f
                        accept.layoutParams = alp
                        dlp.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                        // Disagree loses its anchor below another view and is pinned to the parent
                        // top, which puts it on the accept button's row.
                        dlp.topToBottom = ConstraintLayout.LayoutParams.UNSET
                        dlp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        dlp.rightToRight = ConstraintLayout.LayoutParams.UNSET
                        dlp.rightToLeft = R.id.ew_policy_accept
                        dlp.horizontalWeight = 1f
                        dlp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                        dlp.setMargins(0, 0, r, 0)
                        disagree.layoutParams = dlp
                        disagree.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
                    }
                    DisagreeState.HideDisagree -> {
                        // GONE removes the button from the layout, leaving accept as the only
                        // button.
                        disagree.visibility = View.GONE
                    }
                    else -> {}
                }
            }
            // In landscape, the scrolling text gets a height cap measured from the space actually
            // available on screen.
            if (!isPortrait) {
                val msg = dialog.findViewById<View>(R.id.ew_desc)
                if (msg != null) {
                    val msgParent = msg.parent
                    val msgLayoutParams = msg.layoutParams
                    if (msg is ScrollView && msgParent is ConstraintLayout
                        && msgLayoutParams is ConstraintLayout.LayoutParams
                    ) {
                        // The scroll view is measured down to the check box in area 1 and down to
                        // the button area otherwise.
                        val bottomViewId = when (dialog.publishArea) {
                            1 -> R.id.ew_policy_check
                            else -> R.id.ew_buttons
                        }
                        val bottomView = dialog.findViewById<View>(bottomViewId)
                        if (bottomView != null) {
                            // isPortrait is false inside this block, so the landscape width is the
                            // one always used.
                            val width = dialog.context.resources.getDimension(
                                when {
                                    isPortrait -> R.dimen.ew_policy_dialog_width
                                    else -> R.dimen.ew_policy_dialog_land_width
                                }
                            ).toInt()
                            val height = dialog.context.resources.displayMetrics.heightPixels
                            // status bar height, read from the internal dimen resource
                            val statusBarHeight = try {
                                val clazz = Class.forName("com.android.internal.R\$dimen")
                                val obj = clazz.newInstance()
                                val field: Field = clazz.getField("status_bar_height")!!
                                val resId = field.get(obj).toString().toInt()
                                dialog.context.resources.getDimensionPixelSize(resId)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0
                            }
                            // The available height is the screen height minus the status bar, for
                            // example 1080 - 63 = 1017px; if the reflection fails, the full height
                            // is used.
                            val statusH = height - statusBarHeight
                            val lp = msgLayoutParams as ConstraintLayout.LayoutParams
                            val maxHeight = lp.matchConstraintMaxHeight
                            // Height 0 with no cap and a bottom anchor makes the scroll view fill
                            // the space between its top and the bottom view when the parent is
                            // measured exactly at width by available height.
                            msgLayoutParams.height = 0
                            lp.matchConstraintMaxHeight = 0
                            lp.bottomToTop = bottomViewId
                            msgParent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            msgParent.measure(
                                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(statusH, View.MeasureSpec.EXACTLY)
                            )
                            // The cap becomes the smaller of the old cap and the measured height,
                            // so 600 and 420 give 420. An old cap of 0, meaning none, stays 0
                            // because 0 is never greater than the measured height.
                            lp.matchConstraintMaxHeight = when {
                                maxHeight > msg.measuredHeight -> msg.measuredHeight
                                else -> maxHeight
                            }
                            // The temporary height, bottom anchor and parent height are put back,
                            // so the new cap is the only lasting change.
                            msgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            msgParent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                        }
                    }
                }
            }
            // flags is a holder passed to MarkFirstTimeAction, and the event below sends whatever
            // it contains after that call, which is "non_first_time" unless it was changed there.
            val flags = Ref.ObjectRef<String>()
            flags.element = "non_first_time"
            val firstTime = MarkFirstTimeAction(flags)
            // Bit 8 of the stored state gates the first-time call: once firstTime() has returned
            // true, the bit is set and later creates skip the call.
            if ((state.value() and 8L) == 0L) {
                if (firstTime()) state.addState(8L)
            }
            val map = hashMapOf<String, Any>("popup_id" to "privacy")
            map["flags"] = flags.element
            // Sent on every create, rebuilt dialogs included.
            Analytics.trackEvent("popup_window", map)
            return dialog
        }

    }
}
