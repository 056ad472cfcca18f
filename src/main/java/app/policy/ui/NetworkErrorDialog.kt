/*
 * Builds a network-error dialog with an acknowledge button and a button that opens system
 * settings; each button notifies a NetworkErrorCallback and then closes the dialog. The Factory is
 * a DFBuilder for DialogEnum.NetworkError. It keeps that callback in slot 2 of
 * dialogInstance.savedObjArray across save and restore, logs a popup event on fresh shows, and
 * creates each dialog with the fragment and the callback. isNetworkAvailable checks connectivity
 * and shows this dialog itself when the check fails.
 */
package app.policy.ui

import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.analytics2.Analytics
import app.policy.listener.NetworkErrorCallback
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment

class NetworkErrorDialog(
    context: Context
) : Dialog(
    context,
    R.style.PolicyDialog
), View.OnClickListener {

    var listener: NetworkErrorCallback? = null
    var callback: StateDialogFragment? = null

    /**
     * Both constructors pass the same NetworkError instance. Only the accepted context type
     * differs.
     */
    class Factory : DFBuilder {
        constructor(context: FragmentActivity) : super(
            context,
            DialogEnum.NetworkError
        )

        constructor(context: Context) : super(
            context,
            DialogEnum.NetworkError
        )

        var listener: NetworkErrorCallback? = null

        /**
         * listener is kept in slot 2 across state saving. The restore reads the same index.
         */
        override fun onSaveDialogInstanceState(): Bundle {
            with(dialogInstance.savedObjArray) {
                set(2, listener)
            }
            return super.onSaveDialogInstanceState()
        }

        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            // A slot that is empty or holds another type leaves listener unchanged.
            with(dialogInstance.savedObjArray) {
                (get(2) as? NetworkErrorCallback?)?.let { listener = it }
            }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        /**
         * Adds nothing to the base behaviour.
         */
        override fun onDialogDismiss(isResumed: Boolean, dialog: DialogInterface) {
            super.onDialogDismiss(isResumed, dialog)
        }

        override fun onDialogShow(isResumed: Boolean, dialog: Dialog) {
            // Logged only when isResumed is false, so a resumed dialog is not counted as a new
            // popup.
            if (!isResumed) {
                Analytics.trackEvent(
                    "popup_window",
                    mapOf("popup_id" to "networkError")
                )
            }

            super.onDialogShow(isResumed, dialog)
        }

        override fun create(savedInstanceState: Bundle): Dialog {
            return NetworkErrorDialog(context).apply {
                callback = this@Factory.dialogFragment
                this.listener = this@Factory.listener
            }
        }

        /**
         * Returns the builder itself, so calls can be chained.
         */
        override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener) = apply {
            this.onShowListener = onShowListener
        }

        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) = apply {
            this.onDismissListener = onDismissListener
        }

        /**
         * A missing connectivity service or a null active network also counts as unavailable.
         * Every false result shows the dialog as a side effect, so a caller that gets false does
         * not need to show it.
         */
        fun isNetworkAvailable(): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager?
            val networkInfo = connectivityManager?.activeNetworkInfo
            return if (networkInfo?.isAvailable == true) {
                true
            } else {
                show()
                false
            }
        }

    }

    init {
        setContentView(R.layout.ew_policy_dialog_network_error)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click on any other view skips both branches but still dismisses the dialog below.
        when (v?.id) {
            R.id.ew_policy_i_know -> {
                listener?.onAcknowledge()
            }

            R.id.ew_policy_goto_setting -> {
                Analytics.trackEvent(
                    "button_click",
                    mapOf("button_id" to "goto_setting")
                )
                // The settings screen opens before the callback runs and before the dialog closes.
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
                listener?.onGoToSettings()
            }
        }

        // Dialog.dismiss() is the fallback when no fragment is attached or dismissOnShowing()
        // yields null.
        callback?.dismissOnShowing() ?: dismiss()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
