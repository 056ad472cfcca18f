/*
 * Delegates dialog building, state saving and dismissal to a DialogCreator, and can rebuild itself
 * after recreation. Each Instance is registered in DIALOGS by tag. The no-argument constructor
 * used on recreation finds its Instance by the fragment tag in onCreate and asks the Instance's
 * factory for a fresh creator.
 */
package com.ixtafen.questionnaire.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

@SuppressLint("RestrictedApi")
class StateDialogFragment : DialogFragment {
	private var mBuilder: DialogCreator? = null
	private var mInstance: Instance? = null
	/**
	 * True only for fragments made by the no-argument constructor; the value is passed on to
	 * onDialogShow.
	 */
	private val rebuild: Boolean

	class Instance constructor(
		val tag: String,
		savedObjSize: Int,
		internal val createBuilder: (context: Context) -> DialogCreator) {

		private var showingFragment: StateDialogFragment? = null

		var savedObjArray: Array<Any?> = arrayOfNulls(savedObjSize)

		/**
		 * Null unless the bound fragment still shows its dialog, since onCreate turns showsDialog
		 * off when no creator can be restored.
		 */
		val showingDialogFragment
			get() = showingFragment?.run { if (showsDialog) this else null }

		fun <C: FragmentActivity> getShowingDialogActivity(default: C): C {
			val activity = showingDialogFragment?.activity
			// Falls back to default when no dialog is showing or its activity is not a
			// FragmentActivity; the cast to C is unchecked.
			return ((activity as? FragmentActivity) ?: default) as C
		}

		/**
		 * Returns obj when it is non-null, otherwise the stored slot, cast unchecked; an index
		 * past the array size throws.
		 */
		inline fun <reified Obj> getSavedObj(index: Int, obj: Obj? = null): Obj? {
			return obj ?: savedObjArray[index] as Obj?
		}

		fun saveObj(index: Int, obj: Any?) {
			// Grow the array so that the index fits
			if (index >= savedObjArray.size) {
				// Example: with size 2 and index 5, the new array has 6 slots, with slots 0 and 1
				// copied and slots 2 to 4 null.
				val ss = arrayOfNulls<Any?>(index + 1)
				for (i in savedObjArray.indices) {
					ss[i] = savedObjArray[i]
				}
				savedObjArray = ss
			}
			savedObjArray[index] = obj
		}

		internal fun bindFragment(showingFragment: StateDialogFragment) {
			this.showingFragment = showingFragment
		}

		internal fun clearsListeners() {
			showingFragment = null
			savedObjArray.fill(null)
		}

		/**
		 * Copies from slot 0 without growing the array, so passing more arguments than it holds
		 * throws.
		 */
		internal fun setSavedObjs(vararg listeners: Any?) {
			System.arraycopy(listeners, 0, savedObjArray, 0, listeners.size)
		}
	}

	constructor() {
		rebuild = true
	}

	@SuppressLint("ValidFragment")
	internal constructor(obj: DialogCreator, instance: Instance) {
		mBuilder = obj
		mInstance = instance
		rebuild = false
		// Registers only when no Instance holds this tag yet, so the first Instance for a tag
		// stays in DIALOGS.
		addInstance(instance)
	}

	fun dismissOnShowing() {
		if (isDetached || dialog == null) {
			return
		}
		// After state is saved, a plain dismiss would throw, so the loss-tolerant variant is used.
		if (isStateSaved) {
			dismissAllowingStateLoss()
		} else {
			dismiss()
		}
	}

	fun isShowing(): Boolean {
		if (isDetached) {
			return false
		}
		val dialog = dialog ?: return false
		return dialog.isShowing or isStateSaved
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Only a recreated fragment lacks a builder, and it must rebuild one from the registered
		// Instance for its tag.
		if (mBuilder == null) {
			val instance = DIALOGS[tag]
			if (instance != null) {
				val creator = instance.createBuilder(activity ?: requireContext())
				// If the creator rejects the saved state, the fragment drops its dialog and
				// removes itself.
				if (!creator.onRestoreDialogInstanceState(savedInstanceState)) {
					showsDialog = false
					dismiss()
					return
				}
				mBuilder = creator
				mInstance = instance
			} else {
				showsDialog = false
			}
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		mInstance?.bindFragment(this)
		return mBuilder?.createDialog() ?: super.onCreateDialog(savedInstanceState)
	}

	override fun onDismiss(dialog: DialogInterface) {
		mBuilder?.onDialogDismiss(isStateSaved, dialog)
		// A dismiss while state is saved counts as a rebuild and keeps the saved objects; any
		// other dismiss clears them.
		if (!isStateSaved) {
			(mInstance ?: DIALOGS[tag])?.clearsListeners()
		}
		super.onDismiss(dialog)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// The creator's bundle is merged into outState, which onCreate later hands to
		// onRestoreDialogInstanceState.
		val bundle = mBuilder?.onSaveDialogInstanceState()
		if (bundle != null) {
			outState.putAll(bundle)
		}
		super.onSaveInstanceState(outState)
	}

	override fun onStart() {
		super.onStart()
		dialog?.also {
			mBuilder?.onDialogShow(rebuild, it)
		}
	}

	fun show(manager: FragmentManager) {
		if (manager.isDestroyed) {
			return
		}
		if (manager.isStateSaved) {
			manager.beginTransaction()
					.add(this, mInstance?.tag)
					.commitAllowingStateLoss()
		} else {
			show(manager, mInstance?.tag)
		}
	}

	interface DialogCreator {
		fun onDialogShow(rebuild: Boolean, dialog: Dialog) {

		}

		fun onRestoreDialogInstanceState(savedInstanceState: Bundle?) = true

		fun createDialog(): Dialog

		fun onSaveDialogInstanceState(): Bundle? {
			return null
		}

		fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
		}
	}

	companion object {
		/**
		 * Keyed by tag and shared by every fragment in the process; nothing here removes entries.
		 */
		val DIALOGS = HashMap<String?, Instance>()

		fun addInstance(instance: Instance) {
			if (DIALOGS.containsKey(instance.tag)) {
				return
			}
			DIALOGS[instance.tag] = instance
		}
	}

}
