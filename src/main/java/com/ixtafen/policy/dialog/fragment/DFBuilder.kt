/*
 * Builds a dialog and, when the context is a FragmentActivity, shows it through a
 * StateDialogFragment that calls this builder's creator hooks. Settings such as the state-support
 * flag and the window add and clear flags live in bundle, which createDialog passes to the
 * subclass's create and reads flags back from. On save, the listeners go into the shared
 * Instance's savedObjArray rather than the bundle. On restore they are read back only if the
 * restored bundle has supportInstanceStateTag set to true. Instance.isShowing is set on show and
 * cleared on a dismiss that is not a configuration change, and show() checks it to avoid opening a
 * second fragment.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 为Dialog统一包装一层及其状态恢复及屏幕旋转
 */
abstract class DFBuilder(
    val context: Context,
    val dialogInstance: StateDialogFragment.Instance
) : StateDialogFragment.DialogCreator {

    /**
     * addFlags and clearFlags mirror the values written to bundle, and addWindowFlags and
     * clearWindowFlags keep the two from sharing any bit.
     */
    private var addFlags: Int = 0
    private var clearFlags: Int = 0

    var onDismissListener: DialogInterface.OnDismissListener? = null
    var onShowListener: DialogInterface.OnShowListener? = null
    val bundle: Bundle = Bundle()
    var dialogFragment: StateDialogFragment? = null

    /**
     * 兼容原[android.app.Dialog.setOnDismissListener]
     */
    open fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) = apply {
        this.onDismissListener = onDismissListener
    }

    /**
     * 兼容原[android.app.Dialog.setOnShowListener]
     */
    open fun setOnShowListener(onShowListener: DialogInterface.OnShowListener) = apply {
        this.onShowListener = onShowListener
    }

    /**
     * A dismiss caused by a configuration change neither fires the listener nor clears isShowing,
     * so the dialog still counts as showing and show() will not stack a second fragment.
     */
    override fun onDialogDismiss(isConfigChange: Boolean, dialog: DialogInterface) {
        if (!isConfigChange) {
            onDismissListener?.onDismiss(dialog)
            dialogInstance.isShowing = false
        }
    }

    /**
     * Unlike dismiss, this runs whatever isConfigChange is, so the show listener fires again each
     * time the dialog is recreated.
     */
    override fun onDialogShow(isConfigChange: Boolean, dialog: Dialog) {
        onShowListener?.onShow(dialog)
        dialogInstance.isShowing = true
    }

    /**
     * The returned bundle carries only the support flag and the window flags; the listeners are
     * kept at DISMISS_INDEX and SHOW_INDEX of the Instance array.
     */
    override fun onSaveDialogInstanceState(): Bundle {
        dialogInstance.savedObjArray[DISMISS_INDEX] = onDismissListener
        dialogInstance.savedObjArray[SHOW_INDEX] = onShowListener
        return bundle
    }

    override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
        // A null state, or a missing or false flag, returns false and restores nothing.
        if (savedInstanceState?.getBoolean(supportInstanceStateTag, false) != true) return false
        (dialogInstance.savedObjArray[DISMISS_INDEX] as? DialogInterface.OnDismissListener)?.let {
            setOnDismissListener(it)
        }
        (dialogInstance.savedObjArray[SHOW_INDEX] as? DialogInterface.OnShowListener)?.let {
            setOnShowListener(it)
        }
        // Merges the restored keys over the current ones, so createDialog uses the restored window
        // flags.
        bundle.putAll(savedInstanceState)
        return true
    }

    override fun createDialog(): Dialog {
        return create(bundle).apply {
            // getInt gives 0 for a missing key, so 0 means there is nothing to apply.
            val addWindowFlags = bundle.getInt(addWindowFlagsTag)
            if (addWindowFlags != 0) {
                window?.addFlags(addWindowFlags)
            }
            val clearWindowFlags = bundle.getInt(clearWindowFlagsTag)
            if (clearWindowFlags != 0) {
                window?.clearFlags(clearWindowFlags)
            }
        }
    }

    /**
     * 获取当前正在显示的弹窗所在的上下文，无正在显示的弹窗时返回[context]
     *
     * @return 显示的弹窗所在的上下文
     */
    fun getShowingDialogContext(): Context {
        // Prefers the fragment's activity. requireContext throws if the fragment is not attached.
        return dialogInstance.getShowingDialogFragment()?.let { dialogFragment ->
            dialogFragment.activity ?: dialogFragment.requireContext()
        } ?: context
    }

    fun setSupportInstanceState(supportInstanceState: Boolean = true) = apply {
        bundle.putBoolean(supportInstanceStateTag, supportInstanceState)
    }

    internal fun putBundle(bundle: Bundle) = apply {
        this.bundle.putAll(bundle)
    }

    /**
     * 是否支持存储状态且当前实例支持存储状态
     */
    fun isSupportInstanceState(): Boolean {
        return context is FragmentActivity && bundle.getBoolean(supportInstanceStateTag, false)
    }

    fun show() {
        if (context is FragmentActivity) {
            // Without state support, every call creates a new fragment. With it, a fragment is
            // created only while the Instance is not marked as showing.
            if (!bundle.getBoolean(supportInstanceStateTag, false)
                || !dialogInstance.isShowing
            ) {
                dialogFragment = StateDialogFragment(this, dialogInstance)
                dialogFragment!!.show(context.supportFragmentManager)
            }
        } else {
            // This path skips onDialogShow and onDialogDismiss, so isShowing is not updated and
            // the stored listeners are not called from here.
            createDialog().show()
        }
    }

    fun show(manager: FragmentManager) {
        // Always turns on state support and skips the isShowing check that the no-argument show
        // applies.
        setSupportInstanceState(true)
        dialogFragment = StateDialogFragment(this, dialogInstance)
        dialogFragment!!.show(manager)
    }

    fun addWindowFlags(addFlags: Int) = apply {
        // For each bit, the later call wins. For example, clearWindowFlags(0x1) and then
        // addWindowFlags(0x3) gives addFlags 0x3 and clearFlags 0x1 and inv(0x3) = 0.
        this.addFlags = this.addFlags or addFlags
        this.clearFlags = this.clearFlags and addFlags.inv()
        bundle.putInt(addWindowFlagsTag, this.addFlags)
        bundle.putInt(clearWindowFlagsTag, this.clearFlags)
    }

    fun clearWindowFlags(clearFlags: Int) = apply {
        this.clearFlags = this.clearFlags or clearFlags
        this.addFlags = this.addFlags and clearFlags.inv()
        bundle.putInt(addWindowFlagsTag, this.addFlags)
        bundle.putInt(clearWindowFlagsTag, this.clearFlags)
    }

    @Deprecated("为支持屏幕旋转，方法已废弃", ReplaceWith("show()"))
    fun create() = create(bundle)

    /**
     * 创建弹窗
     */
    internal abstract fun create(savedInstanceState: Bundle): Dialog

    companion object {
        /**
         * These keys are read both from this builder's bundle and from the restored state.
         */
        const val supportInstanceStateTag = "supportInstanceStateTag"
        const val addWindowFlagsTag = "addWindowFlagsTag"
        const val clearWindowFlagsTag = "clearWindowFlagsTag"
        const val DISMISS_INDEX = 0
        const val SHOW_INDEX = 1
    }
}
