package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnNetworkErrorClickListener
import com.ixtafen.policy.util.PolicyHttpUtil
import kotlin.ReplaceWith

class NetworkErrorDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    class Builder : DFBuilder {

        @Deprecated("为支持屏幕旋转，方法已废弃",
            ReplaceWith("(activity)"))
        constructor(context: Context) : super(context, DialogEnum.networkError)
        constructor(context: FragmentActivity) : super(context, DialogEnum.networkError)

        private var listener: OnNetworkErrorClickListener? = null

        /**
         * The bundle is not read here; inside apply, dialogFragment and listener are the dialog's
         * private fields, filled from the builder's copies.
         */
        override fun create(bundle: Bundle): Dialog = NetworkErrorDialog(context).apply {
            dialogFragment = this@Builder.dialogFragment
            listener = this@Builder.listener
        }

        override fun onDialogShow(flag: Boolean, dialog: Dialog) {
            // The popup_window event is logged only when flag is false; the call to super happens
            // in both cases.
            if (!flag) {
                EwEventSDK.getYIFAN().logEvent(context, "popup_window", mapOf("popup_id" to "networkError"))
            }
            super.onDialogShow(flag, dialog)
        }

        override fun onDialogDismiss(flag: Boolean, dialog: DialogInterface) {
            super.onDialogDismiss(flag, dialog)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            // Slot index 2 must match the read in onRestoreDialogInstanceState; the listener is
            // stored before super builds the returned bundle.
            dialogInstance.savedObjArray[2] = listener
            return super.onSaveDialogInstanceState()
        }

        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.savedObjArray[2] as? OnNetworkErrorClickListener)?.let {
                // The as? cast skips restoring when the slot is empty or holds another type,
                // leaving any current listener in place.
                setListener(it)
            }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        /**
         * Returns the network state and, as a side effect, calls show() when it is false; e.g.
         * offline gives false and the dialog opens, online gives true with no dialog.
         */
        fun isNetworkAvailable(): Boolean {
            val flag = PolicyHttpUtil.getNetworkState(context)
            if (!flag) show()
            return flag
        }

        fun setListener(listener: OnNetworkErrorClickListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Overridden only to narrow the return type to Builder, so chained calls can still reach
         * setListener.
         */
        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): Builder {
            super.setOnShowListener(onShowListener)
            return this
        }

    }

    private var dialogFragment: StateDialogFragment? = null
    private var listener: OnNetworkErrorClickListener? = null

    companion object {

        internal var available = false

        /**
         * Takes the value of DialogEnum.networkError.isShowing once, when the companion is first
         * initialized, not on each access.
         */
        internal var hasShowingDialog = DialogEnum.networkError.isShowing
    }

    init {
        setContentView(R.layout.ew_policy_dialog_network_error)
        // The safe calls mean a layout without these ids simply gets no click handler.
        findViewById<View?>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View?>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch, but the dialog is still dismissed below.
        when(v?.id) {
            R.id.ew_policy_i_know -> listener?.onClickIKnow()
            R.id.ew_policy_goto_setting -> {
                EwEventSDK.getYIFAN().logEvent(context, "button_click", mapOf("button_id" to "goto_setting"))
                // Settings is opened before the listener is told, and the event is logged first.
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
                listener?.onGotoSetting()
            }
        }
        // Dismisses through the fragment when one is attached, otherwise dismisses this Dialog
        // directly.
        dialogFragment?.run { dismissOnShowing() } ?: dismiss()
    }
}
