/*
 * Turns plain Dialogs, or caller-written creators, into StateDialogFragment.DialogCreator objects
 * so they can be shown through a fragment. The companion's showDialog overloads wrap the dialog in
 * InnerDialog or InnerListenerDialog, pair it with the shared simpleInstance and call show on the
 * new fragment. Every creator here opts out of state: save gives null and restore reports false.
 */
package com.ixtafen.questionnaire.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager

abstract class SimpleDialogCreator: StateDialogFragment.DialogCreator {

    override fun onDialogDismiss(forRebuild: Boolean, di: DialogInterface) {
        super<StateDialogFragment.DialogCreator>.onDialogDismiss(forRebuild, di)
    }

    override fun onDialogShow(forRebuild: Boolean, dialog: Dialog) {
        super<StateDialogFragment.DialogCreator>.onDialogShow(forRebuild, dialog)
    }

    /**
     * Returns false, meaning nothing was restored.
     */
    override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean = false

    override fun onSaveDialogInstanceState(): Bundle? = null

    companion object {
        /**
         * All simple dialogs share the tag "SimpleTag". The factory wraps a new, empty Dialog
         * built from the supplied context.
         */
        @JvmStatic
        val simpleInstance = StateDialogFragment.Instance("SimpleTag",0) { InnerDialog(Dialog(it)) }

        @JvmStatic
        fun showDialog(dialog: Dialog, manager: FragmentManager): StateDialogFragment =
                StateDialogFragment(InnerDialog(dialog), simpleInstance).apply { show(manager) }

        /**
         * A null dismissListener means nothing runs on dismiss.
         */
        @JvmStatic
        fun showDialog(dialog: Dialog, manager: FragmentManager, dismissListener: (() -> Unit)?): StateDialogFragment =
                StateDialogFragment(InnerListenerDialog(dialog, dismissListener, null), simpleInstance).apply { show(manager) }

        @JvmStatic
        fun showDialog(dialog: Dialog, manager: FragmentManager, dismissListener: (() -> Unit)?, showListener: (() -> Unit)?): StateDialogFragment =
                StateDialogFragment(InnerListenerDialog(dialog, dismissListener, showListener), simpleInstance).apply { show(manager) }

        /**
         * Shows a caller-written creator with the shared simpleInstance.
         */
        @JvmStatic
        fun showDialog(dialogCreator: SimpleDialogCreator, manager: FragmentManager): StateDialogFragment =
                StateDialogFragment(dialogCreator, simpleInstance).apply { show(manager) }
    }

    /**
     * createDialog hands back the same dialog it was given each time.
     */
    class InnerDialog(private val dialog: Dialog): SimpleDialogCreator() {
        override fun createDialog(): Dialog = dialog
    }

    class InnerListenerDialog(private val dialog: Dialog, private val dismissListener: (() -> Unit)?, private val showListener: (() -> Unit)?): SimpleDialogCreator() {
        override fun createDialog(): Dialog = dialog

        /**
         * Does not call super, so the listener replaces the default handling. It runs on every
         * dismiss, whatever forRebuild is.
         */
        override fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
            dismissListener?.invoke()
        }

        /**
         * Also skips super and runs the show listener, if one was given, on every show.
         */
        override fun onDialogShow(forRebuild: Boolean, dialog: Dialog) {
            showListener?.invoke()
        }
    }
}
