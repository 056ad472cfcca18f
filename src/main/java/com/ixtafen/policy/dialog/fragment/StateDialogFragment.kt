/*
 * Keeps a dialog working when the system recreates its fragment, using a process-wide map from tag
 * to Instance. The public constructor registers the Instance. After a rebuild, the system uses the
 * no-arg constructor, and onCreate looks the Instance up by fragment tag. It then runs
 * createBuilder to get a DialogCreator, which may restore its state or refuse. onCreateDialog
 * links the fragment into the Instance's SavedData and lets the creator build the Dialog.
 * onDismiss clears saved objects only when state is not saved, so they outlive a configuration
 * change.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 同时支持只有一种弹窗的情况和多种弹窗的情况，支持设备重建时的回调
 */
class StateDialogFragment private constructor(
    private var mBuilder: DialogCreator?,
    private var mInstance: Instance?,
    private val rebuild: Boolean
) : DialogFragment() {

    companion object {
        /**
         * Keyed by fragment tag; no shown code removes entries, so an Instance outlives the
         * fragments that use it.
         */
        val DIALOGS = hashMapOf<String, Instance>()

        fun addInstance(instance: Instance) {
            // The first Instance for a tag wins, so a later Instance reusing that tag is never the
            // one found on rebuild.
            if (DIALOGS.containsKey(instance.tag)) {
                return
            }
            DIALOGS[instance.tag] = instance
        }
    }

    /**
     * 仅限系统调用
     */
    constructor() : this(null, null, true)

    constructor(builder: DialogCreator, instance: Instance) : this(builder, instance, false) {
        addInstance(instance)
    }

    fun dismissOnShowing() {
        if (isDetached || dialog == null) return
        // Once state is saved, plain dismiss would throw, so the state-loss variant is used.
        if (isStateSaved) {
            dismissAllowingStateLoss()
        } else {
            dismiss()
        }
    }

    val isShowing: Boolean
        get() {
            if (isDetached) {
                return false
            }
            val dialog = dialog ?: return false
            // After state is saved, the stopping host may have hidden the dialog, so it is still
            // reported as showing.
            return isStateSaved || dialog.isShowing
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the no-arg constructor leaves the builder null, so this branch runs just for
        // system-recreated fragments.
        if (mBuilder == null) {
            val dialog = tag?.let { DIALOGS[it] }
            if (dialog != null) {
                // The lambda gets the activity as receiver when attached, else the context.
                val builder = (activity ?: requireContext()).let(dialog.createBuilder)
                // A false return drops the restored fragment: showsDialog is switched off and it
                // dismisses itself.
                if (builder.onRestoreDialogInstanceState(savedInstanceState)) {
                    mBuilder = builder
                    mInstance = dialog
                } else {
                    showsDialog = false
                    return dismissOnShowing()
                }
            } else {
                // No Instance for this tag, for example when the process and its static map were
                // recreated, so nothing is shown.
                showsDialog = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mInstance?.bindFragment(this)
        mBuilder?.createDialog()?.let { return it }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        mBuilder?.onDialogDismiss(isStateSaved, dialog)
        if (!isStateSaved) {
            // Falls back to the registry when this fragment never received an Instance.
            val instance = mInstance ?: tag?.let { DIALOGS[it] }
            instance?.clearsListeners() // 只有手机确认不会再弹出弹窗时才置空
        }
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The creator's bundle is merged into outState and comes back as savedInstanceState in
        // onCreate after a rebuild.
        mBuilder?.onSaveDialogInstanceState()?.let { outState.putAll(it) }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // rebuild is true only for fragments made by the no-arg constructor.
            mBuilder?.onDialogShow(rebuild, it)
        }
    }

    fun show(manager: FragmentManager) {
        if (manager.isDestroyed) return
        // Committing with state loss avoids the exception show() raises after state is saved.
        if (manager.isStateSaved) {
            manager.beginTransaction().let {
                it.add(this, mInstance?.tag)
                it.commitAllowingStateLoss()
            }
        } else {
            show(manager, mInstance?.tag)
        }
    }

    class Instance internal constructor(
        val tag: String,
        size: Int,
        internal val createBuilder: Context.() -> DialogCreator
    ) {
        var isShowing: Boolean = false
        var savedData: SavedData = SavedData(size)
        /**
         * When false, clearsListeners keeps the saved objects after a real dismiss.
         */
        var clearSaved: Boolean = true

        val savedObjArray: Array<Any?>
            get() {
                return savedData.savedObjArray
            }

        /**
         * An explicit o wins; otherwise slot i is cast, yielding null on a type mismatch.
         */
        inline fun <reified Obj> getSavedObj(i: Int, o: Obj? = null): Obj? {
            return if (o != null) {
                o
            } else {
                savedObjArray[i] as? Obj
            }
        }

        internal fun setSavedObjs(vararg listeners: Any) {
            // Fills the leading slots; more arguments than the size given at construction make
            // arraycopy throw.
            System.arraycopy(listeners, 0, savedObjArray, 0, listeners.size)
        }

        fun getShowingDialogFragment(): StateDialogFragment? {
            // A bound fragment that switched showsDialog off counts as not showing.
            return savedData.showingFragment?.let { if (it.showsDialog) it else null }
        }

        fun <C : FragmentActivity> getShowingDialogActivity(activity: C): C {
            return (getShowingDialogFragment()?.activity as? C) ?: activity
        }

        internal fun clearsListeners() {
            savedData.showingFragment = null
            if (clearSaved) {
                savedObjArray.fill(null)
            }
        }

        internal fun bindFragment(showingFragment: StateDialogFragment) {
            savedData.showingFragment = showingFragment
        }
    }

    class SavedData(size: Int) {
        var showingFragment: StateDialogFragment? = null
        var savedObjArray: Array<Any?> = arrayOfNulls(size)
    }

    interface DialogCreator {
        /**
         * Returning false makes onCreate abandon the recreated fragment.
         */
        fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean = true

        fun onSaveDialogInstanceState(): Bundle? = null

        fun createDialog(): Dialog

        /**
         * [rebuild] 是否重建设备
         */
        fun onDialogShow(rebuild: Boolean, dialog: Dialog) {}

        fun onDialogDismiss(isStateSaved: Boolean, dialog: DialogInterface) {}
    }
}
