/*
 * Wraps the dialog itself in a StateDialogFragment, so the same object is both the Dialog and its
 * DialogCreator. show logs a survey event, then builds the fragment from this dialog and the
 * subclass's instance, shows it and keeps it in dialogFragment. createDialog styles the window and
 * returns this dialog, and onCreate turns on fullscreen first.
 */
package com.ixtafen.questionnaire.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.ixtafen.questionnaire.R
import com.ixtafen.questionnaire.dialog.StateDialogFragment.DialogCreator
import com.ixtafen.questionnaire.utils.EasProHelper

abstract class DFBaseDialog(context: Context, themeResId: Int = R.style.Dialog) : Dialog(context, themeResId), DialogCreator {

    /**
     * Holds the fragment from the latest show call. Each call replaces it.
     */
    var dialogFragment: StateDialogFragment? = null

    private fun applyCompat() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    abstract val instance: StateDialogFragment.Instance

    /**
     * Returns this same object on every call. It only adjusts the window that already exists, so
     * no new dialog is made.
     */
    override fun createDialog(): Dialog {
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            attributes?.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                dimAmount = 0.7f
                windowAnimations = R.style.dialogWindowAnim
                // Writes the edited params back, since changing the returned LayoutParams object
                // alone does not apply them.
                window?.attributes = this
            }
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set before super.onCreate, so it is in place before the dialog
        // builds itself.
        applyCompat()
        super.onCreate(savedInstanceState)
    }

    /**
     * Forwards to the DialogCreator interface's default.
     */
    override fun onDialogDismiss(forRebuild: Boolean, di: DialogInterface) {
        super<DialogCreator>.onDialogDismiss(forRebuild, di)
    }

    override fun onDialogShow(forRebuild: Boolean, dialog: Dialog) {
        super<DialogCreator>.onDialogShow(forRebuild, dialog)
    }

    override fun onRestoreDialogInstanceState(bundle: Bundle?): Boolean {
        return super<DialogCreator>.onRestoreDialogInstanceState(bundle)
    }

    override fun onSaveDialogInstanceState(): Bundle? {
        return super<DialogCreator>.onSaveDialogInstanceState()
    }

    fun show(manager: FragmentManager) {
        EasProHelper.event("survey", mapOf("target_key" to "click_survey"))
        // Each call creates a new fragment for the same dialog and shows it right away.
        dialogFragment = StateDialogFragment(this, this.instance).apply {
            show(manager)
        }
    }
}
