/*
 * Shows a privacy-policy consent dialog whose layout, text and button arrangement depend on the
 * publish area, with an optional read-confirmation checkbox. Builder.create reads options from a
 * Bundle, wires one click listener to both buttons, and then calls beforeCreate to inflate and lay
 * out the views. Accepting goes through canAccept, which, while the box is unchecked, shows a
 * throttled toast and schedules a blinking animation through a main-looper Handler that calls back
 * into handleMessage. Disagreeing resolves an action from the bundle or remote config and then
 * shows an exit-confirm dialog, exits, or toasts. Values that must survive recreation go into the
 * bundle and into dialogInstance.savedObjArray slots 2 and 3.
 */
package com.ixtafen.policy.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.fragment.app.FragmentActivity
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.CN_CHINA
import com.ixtafen.policy.EwPolicySDK.DisagreeAction
import com.ixtafen.policy.EwPolicySDK.DisagreeState
import com.ixtafen.policy.EwPolicySDK.GP_OVERSEAS
import com.ixtafen.policy.EwPolicySDK.PublishArea
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener
import com.ixtafen.policy.state.PolicySpState
import com.ixtafen.policy.util.AppUtil
import com.ixtafen.policy.util.PolicyStateObj
import com.ixtafen.policy.util.SafeURLSpan
import com.ixtafen.policy.util.ToastUtil

/**
 * Only Builder.create constructs it. It acts as its own Handler.Callback, so the delayed messages
 * posted by canAccept arrive in handleMessage.
 */
class PrivatePolicyDialog private constructor(
    context: Context
) : Dialog(context, R.style.PolicyDialog), Handler.Callback {

    /**
     * A single listener shared by the accept and disagree buttons. It must be set before
     * beforeCreate, which attaches it to both buttons.
     */
    private var listener: View.OnClickListener? = null
    /**
     * Maps each URLSpan in the policy text to a replacement. When it is null, or returns the same
     * span, replaceSafeSpan uses a SafeURLSpan instead.
     */
    private var replaceSpanFunc: ((URLSpan) -> URLSpan)? = null
    /**
     * Chooses the layout, the text and whether the checkbox is allowed. The bundle can override
     * the SDK-wide default.
     */
    @PublishArea
    private var publishArea: Int = EwPolicySDK.publishArea
    /**
     * OnLineCtrl means updateDisagreeState reads the state from remote config.
     */
    private var disagreeState: DisagreeState = DisagreeState.OnLineCtrl

    private var dialogFragment: StateDialogFragment? = null
    /**
     * The view that blinks when accept is pressed unchecked. It stays null without the checkbox,
     * which makes canAccept skip the animation.
     */
    private var checkBg: View? = null
    private var handler: Handler? = null
    private var animator: ObjectAnimator? = null
    /**
     * Time of the last unchecked-accept toast, used to show it at most once every 2000 ms.
     */
    private var lastToast: Long = 0L
    private var checkBoxVisible = false
    private var checked = true

    private fun beforeCreate() {
        // The checkbox is honored only for CN_CHINA. For example, GP_OVERSEAS with checkBoxVisible
        // true ends up false.
        checkBoxVisible = checkBoxVisible && publishArea == CN_CHINA
        // Without a checkbox, checked is forced to true so that canAccept always passes.
        checked = !checkBoxVisible || checked

        val layoutId: Int
        val textId: Int
        when (publishArea) {
            CN_CHINA -> {
                layoutId = R.layout.ew_policy_dialog_private_policy
                textId = R.string.ew_policy_private_policy_msg
            }
            else -> {
                layoutId = R.layout.ew_policy_dialog_private_policy_gp
                textId = R.string.ew_policy_pp_footer
            }
        }

        // This must come before any findViewById call, because all the views below come from this
        // layout.
        setContentView(layoutId)
        val accept = findViewById<View>(R.id.ew_policy_accept)
        val disagree = findViewById<View>(R.id.ew_policy_disagree)
        accept?.setOnClickListener(listener)
        disagree?.setOnClickListener(listener)
        setCanceledOnTouchOutside(false)
        // Returning true consumes every key event, including back, so only the buttons can close
        // the dialog.
        setOnKeyListener { _, _, _ -> true }

        findViewById<TextView>(R.id.ew_policy_private_policy_msg)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            var text = context.resources.getString(textId)
            if (publishArea != CN_CHINA) {
                // Outside CN_CHINA, each occurrence of that literal scheme and host is rewritten
                // to use this app's package name.
                text = text.replace("ew://ixtafen.com".toRegex(), "ew://${context.packageName}")
            }
            val spanned = fromHtml(text)
            // Relies on fromHtml returning a SpannableStringBuilder so that spans can be swapped
            // in place. Any other type makes the cast throw.
            spanned as SpannableStringBuilder
            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration.
            spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach {
                it ?: return@forEach
                replaceSafeSpan(spanned, it)
            }
            setText(spanned)
        }

        if (checkBoxVisible) {
            (accept?.parent as? ConstraintLayout)?.apply {
                val layoutParams = layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    // Integer division shrinks the button container's top margin, for example from
                    // 48 to 16, or from 10 to 3.
                    layoutParams.topMargin /= 3
                    setLayoutParams(layoutParams)
                }
            }
            findViewById<TextView>(R.id.ew_policy_check_text)?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                val text = context.resources.getString(R.string.ew_policy_private_policy_checkbox_text)
                val spanned = fromHtml(text)
                spanned as SpannableStringBuilder
                spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach {
                    it ?: return@forEach
                    replaceSafeSpan(spanned, it)
                }
                setText(spanned)
            }
            findViewById<View>(R.id.ew_policy_check)?.apply {
                // The check view's selected state mirrors checked; onCheckClick keeps the two in
                // sync afterward.
                isSelected = checked
                visibility = View.VISIBLE
                setOnClickListener {
                    onCheckClick(this@PrivatePolicyDialog, it)
                }
            }
            checkBg = findViewById<View>(R.id.ew_policy_check_bg)?.apply {
                visibility = View.INVISIBLE
            }
        }

        val isPortrait = AppUtil.isPortrait(context)
        val isPad = AppUtil.isPad(context)
        if (accept != null && disagree != null) {
            // isWide is true only in landscape on a non-pad device, and that is the only case
            // where OnBottom survives.
            updateDisagreeState(accept, disagree, disagreeState, !isPortrait && !isPad)
        }

        // In landscape, a measuring pass caps the scroll view's height so that the text cannot
        // push the buttons off screen.
        if (!isPortrait) {
            val desc = findViewById<View>(R.id.ew_desc) ?: return
            val parent = desc.parent
            var layoutParams = desc.layoutParams
            // If any view or params type differs from what this pass expects, the layout is left
            // as inflated.
            if (desc !is ScrollView || parent !is ConstraintLayout || layoutParams !is ConstraintLayout.LayoutParams) return
            // The scroll view is anchored to the checkbox in CN_CHINA and to the button row
            // otherwise.
            val buttonsId = if (publishArea == CN_CHINA) R.id.ew_policy_check else R.id.ew_buttons
            findViewById<View>(buttonsId) ?: return
            val maxWidth = context.resources.getDimension(
                if (isPortrait) R.dimen.ew_policy_dialog_width
                else R.dimen.ew_policy_dialog_land_width
            ).toInt()
            // The available height is the screen height minus the status bar.
            val maxHeight = context.resources.displayMetrics.heightPixels - AppUtil.getStatusBarHeight(context)
            val viewMaxHeight = layoutParams.matchConstraintMaxHeight
            // The scroll view is temporarily set to a 0 height with no max, constrained down to
            // the anchor. With the parent at MATCH_PARENT and measured at exact size, its measured
            // height becomes the room left above the anchor.
            layoutParams.height = 0
            layoutParams.matchConstraintMaxHeight = 0
            layoutParams.bottomToTop = buttonsId
            parent.layoutParams.height = MATCH_PARENT
            parent.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
            )
            // The new max is the smaller of the original cap and the measured room; for example,
            // an original cap of 400 and 250 of room give 250.
            layoutParams.matchConstraintMaxHeight = viewMaxHeight.coerceAtMost(desc.measuredHeight)
            // Restoring WRAP_CONTENT and unsetting the temporary constraint lets short text stay
            // short while long text scrolls within the cap.
            layoutParams.height = WRAP_CONTENT
            parent.layoutParams.height = WRAP_CONTENT
            layoutParams.bottomToTop = UNSET
        }
    }

    /**
     * Returns true at once when checked. Otherwise it toasts, blinks checkBg and returns false,
     * which leaves the dialog open.
     */
    private fun canAccept(): Boolean {
        if (checked) return true

        val now = System.currentTimeMillis()
        // lastToast starts at 0, so the first rejected tap always toasts; a second tap 1500 ms
        // later does not.
        if (now - lastToast > 2000L) {
            ToastUtil.showShortToast(context, R.string.ew_policy_private_policy_checkbox_toast)
            lastToast = now
        }

        val bg = checkBg ?: return false
        var animator = animator
        if (animator == null) {
            // The animator is built once and reused. Its seven keyframes over 1300 ms give three
            // fade-in/fade-out blinks.
            animator = ObjectAnimator.ofFloat(bg, "alpha", 0f, 1f, 0f, 1f, 0f, 1f, 0f).apply {
                duration = 1300L
                addListener(AlphaAnimatorListener(bg))
            }
        }

        // A running blink is cancelled so that a later message can restart it from the beginning.
        if (animator.isRunning) {
            animator.cancel()
        }
        var handler = handler
        if (handler == null) {
            // Created lazily on the main looper, with this dialog as the callback.
            handler = Handler(Looper.getMainLooper(), this)
            this.handler = handler
        }
        this.animator = animator
        // Two blinks are scheduled, at 1.5 s and 4.3 s, both with what 0, which onCheckClick and
        // onDialogDismiss remove. Repeated taps queue more messages, but handleMessage skips any
        // that arrive while a blink runs.
        handler.sendEmptyMessageDelayed(0, 1500)
        handler.sendEmptyMessageDelayed(0, 4300)
        return false
    }

    /**
     * FROM_HTML_MODE_LEGACY on API 24 and above, and the deprecated single-argument form before
     * that.
     */
    private fun fromHtml(text: String): CharSequence {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    /**
     * Puts the replacement span on the same range with the same flags, then drops the original.
     * Because URLSpan equality is by reference, only the identical instance counts as unchanged.
     */
    private fun replaceSafeSpan(spanned: SpannableStringBuilder, span: URLSpan) {
        val start = spanned.getSpanStart(span)
        val end = spanned.getSpanEnd(span)
        val flags = spanned.getSpanFlags(span)
        val replaceSpan = replaceSpanFunc?.invoke(span)
        spanned.setSpan(
            if (replaceSpan == null || replaceSpan == span) SafeURLSpan(span.url, publishArea != CN_CHINA)
            else replaceSpan,
            start,
            end,
            flags
        )
        spanned.removeSpan(span)
    }

    /**
     * view is the accept button and view1 is the disagree button, as passed by beforeCreate.
     */
    private fun updateDisagreeState(
        view: View,
        view1: View,
        disagreeState: DisagreeState,
        isWide: Boolean
    ) {
        // When the state is OnLineCtrl, the remote int "ew_policy_disagree_state" is read, with
        // OnBottom as the default. Values that are unknown, or that equal OnLineCtrl, become
        // OnLeft.
        val state = if (disagreeState != DisagreeState.OnLineCtrl) disagreeState else {
            val iValue = EwConfigSDK.getUMENG().getIntValue(
                "ew_policy_disagree_state", DisagreeState.OnBottom.no_
            )
            DisagreeState.entries.firstOrNull {
                it.no_ == iValue && it != DisagreeState.OnLineCtrl
            } ?: DisagreeState.OnLeft
        }

        // OnBottom is kept only when wide. For example, a portrait phone with OnBottom is laid out
        // as OnLeft.
        when (if (isWide || state != DisagreeState.OnBottom) state else DisagreeState.OnLeft) {
            // Puts disagree to the left of accept in a spread horizontal chain, with width weights
            // 1:2, both top-aligned.
            DisagreeState.OnLeft -> run {
                val viewParams = view.layoutParams as ConstraintLayout.LayoutParams
                val view1Params = view1.layoutParams as ConstraintLayout.LayoutParams
                viewParams.setMargins(0, 0, 0, 0)
                viewParams.leftToLeft = UNSET
                viewParams.leftToRight = R.id.ew_policy_disagree
                viewParams.horizontalWeight = 2f
                view.layoutParams = viewParams
                view1Params.width = 0
                view1Params.topToBottom = UNSET
                view1Params.topToTop = PARENT_ID
                view1Params.rightToRight = UNSET
                view1Params.rightToLeft = R.id.ew_policy_accept
                view1Params.horizontalWeight = 1f
                view1Params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                // A 12dp gap converted to pixels; at density 2.75 that is (33.0).toInt() = 33.
                view1Params.setMargins(0, 0, (12 * context.resources.displayMetrics.density).toInt(), 0)
                view1.layoutParams = view1Params
                view1.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
            }

            DisagreeState.Invisible -> {
                // GONE rather than INVISIBLE, so the hidden button takes no space.
                view1.visibility = View.GONE
            }

            else -> return
        }
    }

    /**
     * Handles every message regardless of what. It starts the blink only when it is not already
     * running, and returns true to mark the message handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (animator?.isRunning != true) {
            animator?.start()
        }
        return true
    }

    companion object {

        /**
         * Toggles the check view and copies the result into checked. Becoming checked cancels
         * pending and running blinks; unchecking only updates the state.
         */
        fun onCheckClick(dialog: PrivatePolicyDialog, view: View) {
            view.isSelected = !view.isSelected
            dialog.checked = view.isSelected
            if (!dialog.checked) return

            dialog.handler?.removeMessages(0)
            if (dialog.animator?.isRunning == true) {
                dialog.animator?.cancel()
            }
        }
    }

    /**
     * Options that can be bundled live in the bundle so that they survive recreation. The listener
     * and span function are kept in fields and in savedObjArray slots 2 and 3.
     */
    class Builder : DFBuilder {

        private var listener: OnPrivatePolicyClickListener? = null
        private var replaceSpanFunc: ((URLSpan) -> URLSpan)? = null

        @Deprecated("为支持屏幕旋转，方法已废弃", ReplaceWith("(activity)"))
        constructor(context: Context) : super(context, DialogEnum.privatePolicy)
        constructor(context: FragmentActivity) : super(context, DialogEnum.privatePolicy)

        override fun create(bundle: Bundle): PrivatePolicyDialog {
            val dialog = PrivatePolicyDialog(context)
            dialog.dialogFragment = dialogFragment
            val context = context
            val sp = PolicySpState(context, "policy_state")
            // Captured by the click listener for the ShowToast double-press; it is reset whenever
            // create runs again.
            var lastClick = 0L
            var disagreeAction = DisagreeAction.OnLineCtrl
            // When the area is absent, the current default is written back so that a recreated
            // dialog uses the same area.
            if (bundle.containsKey("PublishArea")) {
                dialog.publishArea = bundle.getInt("PublishArea", EwPolicySDK.publishArea)
            } else {
                bundle.putInt("PublishArea", dialog.publishArea)
            }
            if (bundle.containsKey("DisagreeState")) {
                // A stored value that is unknown or equals OnLineCtrl becomes OnLeft, so remote
                // config for the state applies only when the key is absent.
                val iValue = bundle.getInt("DisagreeState", DisagreeState.OnLineCtrl.no_)
                dialog.disagreeState = DisagreeState.entries.firstOrNull {
                    it.no_ == iValue && it != DisagreeState.OnLineCtrl
                } ?: DisagreeState.OnLeft
            }
            if (bundle.containsKey("DisagreeAction")) {
                // Likewise, a stored OnLineCtrl becomes ShowDialog, so the remote lookup in the
                // click handler runs only when the key is absent.
                val iValue = bundle.getInt("DisagreeAction", DisagreeAction.OnLineCtrl.no_)
                disagreeAction = DisagreeAction.entries.firstOrNull {
                    it.no_ == iValue && it != DisagreeAction.OnLineCtrl
                } ?: DisagreeAction.ShowDialog
            }
            if (bundle.containsKey("CheckBoxVisible")) {
                // Only true is applied; false leaves the default, which is also false.
                if (bundle.getBoolean("CheckBoxVisible")) {
                    dialog.checkBoxVisible = true
                }
            }
            if (bundle.containsKey("CheckBoxChecked")) {
                dialog.checked = bundle.getBoolean("CheckBoxChecked")
            }
            val listener = listener
            dialog.replaceSpanFunc = replaceSpanFunc
            dialog.listener = View.OnClickListener {
                when (it?.id) {
                    R.id.ew_policy_accept -> {
                        // A rejected accept logs the invalid event and returns before the
                        // dismissal at the end, so the dialog stays up.
                        if (!dialog.canAccept()) {
                            EwEventSDK.getYIFAN().logEvent(context, "button_click", mapOf("button_id" to "privacy_confirm_invalid"))
                            return@OnClickListener
                        }
                        EwEventSDK.getYIFAN().logEvent(context, "button_click", mapOf("button_id" to "privacy_confirm"))
                        // Records accept state 1 in preferences and refreshes the shared state
                        // before notifying the listener.
                        sp.addState(1)
                        PolicyStateObj.state.update(sp)
                        listener?.onAccept()
                        // Clears the saved slots so that the listener and span function are no
                        // longer held.
                        dialogInstance.savedObjArray.fill(null)
                    }

                    R.id.ew_policy_disagree -> {
                        var data = disagreeAction
                        if (data == DisagreeAction.OnLineCtrl) {
                            val iValue = EwConfigSDK.getUMENG().getIntValue(
                                "ew_policy_disagree_action", DisagreeAction.ShowDialog.no_
                            )
                            data = DisagreeAction.entries.firstOrNull {
                                it.no_ == iValue && it != DisagreeAction.OnLineCtrl
                            } ?: DisagreeAction.ShowDialog
                        }
                        // ShowToast applies only in CN_CHINA; other areas fall back to ShowDialog.
                        if (dialog.publishArea != CN_CHINA && data === DisagreeAction.ShowToast) {
                            data = DisagreeAction.ShowDialog
                        }
                        when (data) {
                            DisagreeAction.ShowDialog -> {
                                // Saves the current check state, merges it into the builder's
                                // bundle, and hands that bundle to the exit-confirm dialog.
                                bundle.putBoolean("CheckBoxChecked", dialog.checked)
                                this.bundle.putAll(bundle)
                                showExitConfirmDialog(listener, replaceSpanFunc)
                            }
                            DisagreeAction.ShowToast -> {
                                val time = System.currentTimeMillis()
                                val period = time - lastClick
                                // Example: the first press (lastClick 0) records the time, toasts
                                // and returns. A second press under 400 ms later is ignored
                                // without updating lastClick. A press 400 to 2000 ms later exits.
                                // A press after 2000 ms records the time and toasts again.
                                when {
                                    period < 400L || period > 2000L -> {
                                        lastClick = if (lastClick != 0L && period <= 2000L) {
                                            return@OnClickListener
                                        } else {
                                            time
                                        }
                                        ToastUtil.showShortToast(context, R.string.ew_policy_exit_policy_tip)
                                        return@OnClickListener
                                    }
                                    else -> {
                                        listener?.onExit()
                                        dialogInstance.savedObjArray.fill(null)
                                    }
                                }
                            }
                            DisagreeAction.Exit -> {
                                listener?.onExit()
                                dialogInstance.savedObjArray.fill(null)
                            }
                            else -> {

                            }
                        }
                    }

                    else -> {

                    }
                }

                // Reached after accept, exit or ShowDialog. It dismisses through the hosting
                // fragment when there is one, and otherwise dismisses the dialog itself.
                dialog.dialogFragment?.run {
                    dismissOnShowing()
                } ?: dialog.dismiss()
            }
            // Must run after every field above is set, since it reads publishArea,
            // checkBoxVisible, checked, disagreeState and listener.
            dialog.beforeCreate()

            var flags = "non_first_time"
            // flags becomes "first_time" only if noState runs the block for state 8.
            sp.noState(8L) {
                flags = "first_time"
            }
            val map = hashMapOf(
                "popup_id" to "privacy",
                "flags" to flags
            )
            EwEventSDK.getYIFAN().logEvent(context, "popup_window", map)
            return dialog
        }

        override fun onRestoreDialogInstanceState(bundle: Bundle?): Boolean {
            // Restores the listener and span function saved in slots 2 and 3; entries of any other
            // type are ignored.
            dialogInstance.savedObjArray[2]?.let {
                if (it is OnPrivatePolicyClickListener) {
                    setOnPrivatePolicyClickListener(it)
                }
            }
            @Suppress("UNCHECKED_CAST")
            dialogInstance.savedObjArray[3]?.let {
                if (it is Function1<*, *>) {
                    replaceURLSpan(it as (URLSpan) -> URLSpan)
                }
            }
            return super.onRestoreDialogInstanceState(bundle)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            // Values that cannot go in a Bundle are kept in slots 2 and 3. The live checkbox state
            // goes into the bundle, so a recreated dialog keeps it.
            dialogInstance.savedObjArray[2] = listener
            dialogInstance.savedObjArray[3] = replaceSpanFunc

            val dialog = dialogFragment?.dialog
            if (dialog is PrivatePolicyDialog) {
                bundle.putBoolean("CheckBoxChecked", dialog.checked)
            }

            return super.onSaveDialogInstanceState()
        }

        override fun onDialogDismiss(cancelled: Boolean, dialog: DialogInterface) {
            if (dialog is PrivatePolicyDialog) {
                // Removes pending blink messages and stops a running blink so that nothing
                // animates after dismissal.
                dialog.handler?.removeMessages(0)
                if (dialog.animator?.isRunning == true) {
                    dialog.animator?.cancel()
                }
            }
            super.onDialogDismiss(cancelled, dialog)
        }

        fun setDisagreeState(state: DisagreeState): Builder {
            // Stored as the enum's no_ so that it survives in the Bundle.
            bundle.putInt("DisagreeState", state.no_)
            return this
        }

        fun setOnClickDisagreeAction(action: DisagreeAction): Builder {
            bundle.putInt("DisagreeAction", action.no_)
            return this
        }

        /**
         * Kept in a field rather than the bundle; onSaveDialogInstanceState carries it over
         * recreation.
         */
        fun setOnPrivatePolicyClickListener(listener: OnPrivatePolicyClickListener): Builder {
            this.listener = listener
            return this
        }

        fun setPublishArea(@PublishArea area: Int): Builder {
            bundle.putInt("PublishArea", area)
            // Also records whether the area is CN_CHINA as a separate boolean.
            bundle.putBoolean("PolicyIsCNAccount", area == CN_CHINA)
            return this
        }

        private fun showExitConfirmDialog(
            listener: OnPrivatePolicyClickListener?,
            replaceSpanFunc: ((URLSpan) -> URLSpan)?
        ) {
            // Clears the confirm dialog's showing flag before show, and passes along the same
            // listener, span function and bundle.
            DialogEnum.exitConfirmPolicy.showing = false
            ExitConfirmPolicyDialog.Builder(context)
                .setListener(listener)
                .replaceURLSpan(replaceSpanFunc)
                .putBundle(bundle)
                .show()
        }

        fun setReadCheckBoxVisible(): Builder {
            // The checkbox starts unchecked, so accept is refused until the user ticks it.
            // beforeCreate still drops it outside CN_CHINA.
            bundle.putBoolean("CheckBoxVisible", true)
            bundle.putBoolean("CheckBoxChecked", false)
            return this
        }

        fun replaceURLSpan(): Builder {
            // Uses DefaultReplaceSpan as the span mapper.
            return replaceURLSpan(DefaultReplaceSpan)
        }

        fun replaceURLSpan(func: (URLSpan) -> URLSpan): Builder {
            replaceSpanFunc = func
            return this
        }

        fun replaceURLSpan(account: EwPolicySDK.PolicyAccount): Builder {
            // Stores the account and installs a mapper that wraps each span in a PolicyAccountSpan
            // built from this builder, the span and its URL.
            bundle.putInt("PolicyAccount", account.no_)
            replaceURLSpan {
                PolicyAccountSpan(this, it, it.url)
            }
            return this
        }

        fun replaceURLSpan(customAccount: String, customEmail: String): Builder {
            // Stores the custom account and email and installs a mapper that wraps each span in a
            // CustomAccountSpan.
            bundle.putString("PolicyCustomAccount", customAccount)
            bundle.putString("PolicyEmail", customEmail)
            replaceURLSpan {
                CustomAccountSpan(this, it, it.url)
            }
            return this
        }

        /**
         * 统一改为采用replaceURLSpan
         * */
        @Deprecated("统一改为采用replaceURLSpan")
        fun useDefaultPolicyContentDisplay(
            account: EwPolicySDK.PolicyAccount?,
            customAccount: String? = null,
            customEmail: String? = null
        ): Builder {
            // Only writes bundle keys, and installs no span mapper, unlike the replaceURLSpan
            // overloads.
            if (account != null) {
                bundle.putInt("PolicyAccount", account.no_)
            }
            if (customAccount != null) bundle.putString("PolicyCustomAccount", customAccount)
            if (customEmail != null) bundle.putString("PolicyEmail", customEmail)
            return this
        }
        @Deprecated(
            message = "弃用",
            replaceWith = ReplaceWith("setPublishArea(if (EwPolicySDK.PolicyAccount.MAINLAND_CHINA == account) EwPolicySDK.CN_CHINA else EwPolicySDK.GP_OVERSEAS)", "com.ixtafen.policy.EwPolicySDK")
        )
        fun setPolicyAccount(account: EwPolicySDK.PolicyAccount): Builder {
            // MAINLAND_CHINA maps to CN_CHINA; every other account maps to GP_OVERSEAS.
            return setPublishArea(if (EwPolicySDK.PolicyAccount.MAINLAND_CHINA == account) CN_CHINA else GP_OVERSEAS)
        }
    }
}
