/*
 * Handles the accept and disagree buttons of a PrivacyPolicyDialog. Accepting without the checkbox
 * ticked shows a throttled toast, blinks the checkbox background and schedules two messages to the
 * dialog's handler, then returns with the dialog still open. Accepting with the box ticked records
 * consent in PolicySpState and the shared PolicyStateObj, notifies the listener and clears the
 * builder's saved objects. Disagreeing resolves an ExitAction, then either opens an exit
 * confirmation, shows a tap-again toast or exits. Every path that does not return early closes the
 * policy dialog at the end.
 */
package app.policy.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.analytics2.Analytics
import com.ixtafen.lib.config.ConfigHelper
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.ExitConfirmDialog
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener
import com.ixtafen.policy.state.PolicySpState
import com.ixtafen.policy.util.PolicyStateObj
import kotlin.jvm.internal.Ref

internal class PolicyButtonClickListener(
    private val dialog: PrivacyPolicyDialog,
    private val dialogBuilder: PrivacyPolicyDialog.Builder,
    private val state: PolicySpState,
    private val acceptListener: OnPrivatePolicyClickListener?,
    private val disagreeAction: Ref.ObjectRef<EwPolicySDK.ExitAction>,
    private val bundle: Bundle,
    private val lastClickTime: Ref.LongRef
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ew_policy_accept -> {
                if (!dialog.checkBoxChecked) {
                    val currentTime = System.currentTimeMillis()
                    // dialog.timestamp throttles the toast. After a tip at t=0, a tap at 1500 ms
                    // shows none and a tap at 2100 ms shows the next one, while the blink below
                    // runs on every tap.
                    if (currentTime - dialog.timestamp > 2000) {
                        val context = dialog.context
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.ew_policy_toast, null) as TextView
                        view.setText(R.string.ew_policy_private_policy_checkbox_toast)
                        val toast = Toast(context)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        toast.setView(view)
                        toast.show()
                        dialog.timestamp = currentTime
                    }
                    dialog.checkBackground?.let {
                        var animator = dialog.animator
                        if (animator == null) {
                            // Seven keyframes alternating 0 and 1 over 1300 ms give three blinks,
                            // and AlphaBlinkListener keeps the view visible only while they run.
                            animator = ObjectAnimator.ofFloat(it, "alpha", 0f, 1f,
                                0f, 1f, 0f, 1f, 0f)
                                .apply {
                                    duration = 1300
                                    addListener(AlphaBlinkListener(it))
                                }
                        }

                        if (animator.isRunning) {
                            animator.cancel()
                        }

                        var handler = dialog.handler
                        if (handler == null) {
                            // The dialog is the Handler.Callback, so the dialog itself handles the
                            // delayed messages on the main thread.
                            handler = Handler(Looper.getMainLooper(), dialog)
                            dialog.handler = handler
                        }

                        dialog.animator = animator

                        // Both messages use what 0, and a later tap queues two more without
                        // removing earlier ones.
                        handler.sendEmptyMessageDelayed(0, 1500)
                        handler.sendEmptyMessageDelayed(0, 4300)
                    }

                    Analytics.trackEvent(
                            "button_click",
                            mapOf("button_id" to "privacy_confirm_invalid")
                        )

                    // Returning here skips the dismissal at the end, so the policy dialog stays
                    // open.
                    return
                }

                Analytics.trackEvent(
                        "button_click",
                        mapOf("button_id" to "privacy_confirm")
                    )

                // Consent is saved first so that the shared state takes the stored value.
                state.addState(PolicyStateObj.STATE_PRIVATE_POLICY)

                PolicyStateObj.state.update(state)

                acceptListener?.onAccept()

                // Emptying savedObjArray drops every object the builder kept for state restore.
                dialogBuilder.dialogInstance.savedObjArray.fill(null)
            }
            R.id.ew_policy_disagree -> {
                var action = disagreeAction.element
                // OnLineCtrl reads an action number from config, with a default of 2, and takes
                // the matching action other than OnLineCtrl. A number with no match falls back to
                // ShowDialog.
                if (action == EwPolicySDK.ExitAction.OnLineCtrl) {
                    val dialogAction = ConfigHelper.getConfigInt("ew_policy_disagree_action", 2)
                    action = EwPolicySDK.ExitAction.values().find {
                        it.value == dialogAction && it != EwPolicySDK.ExitAction.OnLineCtrl
                    } ?: EwPolicySDK.ExitAction.ShowDialog
                }
                // ShowToast applies only when publishArea is 1; in any other area it becomes
                // ShowDialog.
                when (if (dialog.publishArea != 1 && action == EwPolicySDK.ExitAction.ShowToast)
                    EwPolicySDK.ExitAction.ShowDialog else action) {
                    EwPolicySDK.ExitAction.ShowDialog -> {
                        // The checkbox state goes into the builder's bundle and from there to the
                        // exit confirmation builder, before the policy dialog is dismissed at the
                        // end.
                        bundle.putBoolean("CheckBoxChecked", dialog.checkBoxChecked)
                        dialogBuilder.bundle.putAll(bundle)

                        val urlSpanFilter = dialogBuilder.urlSpanFilter
                        DialogEnum.ExitConfirmPolicy.isShowing = false
                        ExitConfirmDialog.ExitConfirmBuilder(dialogBuilder.context)
                            .apply {
                                listener = acceptListener
                                linkHandler = urlSpanFilter
                                this.bundle.putAll(dialogBuilder.bundle)
                                show()
                            }
                    }
                    EwPolicySDK.ExitAction.ShowToast -> {
                        // the first tap shows a tip; a second tap 400–2000 ms later exits,
                        // quicker repeated taps are ignored
                        val current = System.currentTimeMillis()
                        // Worked case: lastClickTime starts at 0, so the first tap's interval is
                        // far above 2000 and shows the tip. A tap 1000 ms later exits. A tap 200
                        // ms later returns with no toast and no reset. A tap 3000 ms later shows
                        // the tip again and restarts the window.
                        val interval = current - lastClickTime.element
                        if (interval < 400 || interval > 2000) {
                            // A tap under 400 ms after an earlier one is ignored without updating
                            // lastClickTime, so the 400–2000 ms window still counts from the tip.
                            if (lastClickTime.element != 0L && interval <= 2000) {
                                return
                            }
                            lastClickTime.element = current
                            val context = dialogBuilder.context
                            val view = LayoutInflater.from(context)
                                .inflate(R.layout.ew_policy_toast, null) as TextView
                            view.setText(R.string.ew_policy_exit_policy_tip)
                            val toast = Toast(context)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.setDuration(Toast.LENGTH_SHORT)
                            toast.setView(view)
                            toast.show()
                            return
                        }
                        acceptListener?.onExit()

                        dialogBuilder.dialogInstance.savedObjArray.fill(null)
                    }
                    EwPolicySDK.ExitAction.Exit -> {
                        acceptListener?.onExit()

                        dialogBuilder.dialogInstance.savedObjArray.fill(null)
                    }
                    else -> {}
                }
            }
        }

        // Reached by a ticked accept and by every disagree path that does not return early,
        // including ShowDialog after the confirmation is shown.
        dialog.fragment?.dismissOnShowing() ?: dialog.dismiss()
    }
}
