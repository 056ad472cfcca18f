package app.policy.ui

import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.analytics3.Analytics
import app.policy.base.BaseDialogBuilder
import app.policy.base.DialogConfigs
import app.policy.base.PolicyDialogFragment
import app.policy.listener.NetworkErrorCallback
import com.ixtafen.lib.sdk.R
import com.ixtafen.tj.findsister.MainActivity

class NetworkErrorDialog(
    context: Context
) : Dialog(
    context,
    R.style.PolicyDialog
), View.OnClickListener {

    var listener: NetworkErrorCallback? = null
    var callback: PolicyDialogFragment? = null

    /**
     * Both constructors pass the same networkErrorDialog configs. Only the accepted context type
     * differs.
     */
    class Factory : BaseDialogBuilder {
        constructor(context: MainActivity) : super(
            context,
            DialogConfigs.networkErrorDialog
        )

        constructor(context: Context) : super(
            context,
            DialogConfigs.networkErrorDialog
        )

        var listener: NetworkErrorCallback? = null

        /**
         * listener is kept in slot 2 across state saving. restoreState reads the same index.
         */
        override fun saveState(): Bundle? {
            with(configs.state.values) {
                set(2, listener)
            }
            return super.saveState()
        }

        override fun restoreState(savedInstanceState: Bundle?): Boolean {
            with(configs.state.values) {
                (get(2) as? NetworkErrorCallback?)?.let { listener = it }
            }
            return super.restoreState(savedInstanceState)
        }

        override fun onDismissed(isResumed: Boolean, dialog: DialogInterface) {
            super.onDismissed(isResumed, dialog)
        }

        override fun onShown(isResumed: Boolean, dialog: Dialog?) {
            if (!isResumed) {
                Analytics.eventTracker.logEvent(
                    context,
                    "popup_window",
                    mapOf("popup_id" to "networkError")
                )
            }

            super.onShown(isResumed, dialog)
        }

        override fun buildDialog(savedInstanceState: Bundle): Dialog {
            return NetworkErrorDialog(context).apply {
                callback = this@Factory.callback
                this.listener = this@Factory.listener
            }
        }

        /**
         * Stored straight into the builder's fields rather than handed to super.
         */
        override fun setShowListener(showListener: DialogInterface.OnShowListener?) {
            onShowListener = showListener
        }

        override fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
            onDismissListener = dismissListener
        }

        /**
         * A missing ConnectivityManager or no active network counts as unavailable. In that case
         * the error dialog is shown as a side effect and false is returned.
         */
        fun isNetworkAvailable(): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager?
            val networkInfo = connectivityManager?.activeNetworkInfo
            return if (networkInfo?.isAvailable == true) {
                true
            } else {
                show2()
                false
            }
        }

    }

    /**
     * No outside-touch or key handling is set here, so the platform's default cancel behaviour
     * applies.
     */
    init {
        setContentView(R.layout.ew_policy_dialog_network_error)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks from any other view skip both branches but still dismiss the dialog below.
        when (v?.id) {
            R.id.ew_policy_i_know -> {
                listener?.onAcknowledge()
            }

            R.id.ew_policy_goto_setting -> {
                Analytics.eventTracker.logEvent(
                    context,
                    "button_click",
                    mapOf("button_id" to "goto_setting")
                )
                // Settings is opened before the listener is told and before the dialog is
                // dismissed.
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
                listener?.onGoToSettings()
            }
        }

        callback?.dismissSafely() ?: dismiss()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
