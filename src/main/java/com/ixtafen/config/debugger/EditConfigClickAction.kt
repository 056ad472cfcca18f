/*
 * Handles a long press on a config row. When the edit toggle is on, it shows a dialog prefilled
 * with the current value. On confirm, the trimmed text is stored in DebuggerDataManager.POOL under
 * "config_" plus the row key, but only if it changed. When the toggle is off, it shows a message
 * asking to enable it first.
 */
package com.ixtafen.config.debugger

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixtafen.analytics.config.R
import com.ixtafen.debugger.DebuggerDataManager

class EditConfigClickAction(private val info: DebuggerConfigInfo) : (View) -> Unit {

    override fun invoke(view: View) {
        showEditDialog(view)
    }

    /**
     * Compares against the value captured when the dialog opened; for example, last "5" and input
     * " 5 " trim to equal strings, so nothing is written.
     */
    private fun saveEditedValue(edit: EditText, lastValue: String, info: DebuggerConfigInfo) {
        val value: String = edit.text.toString().trim()
        if (value != lastValue) {
            DebuggerDataManager.POOL["config_${info.key}"] = value
        }
    }

    private fun showEditDialog(view: View) {
        val context = view.context
        // A missing toggle counts as off.
        if (Debugger.debugConfig?.value == true) {
            // The layout's root must be an EditText, or this cast throws.
            val edit = LayoutInflater.from(context).inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText
            edit.setText(info.value.asString())
            val lastValue = info.value.asString()
            AlertDialog.Builder(context)
                .setTitle("修改在线参数值-重启后生效")
                .setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("修改") { _, _ ->
                    saveEditedValue(edit, lastValue, info)
                }
                .show()
        } else {
            AlertDialog.Builder(context)
                .setMessage("需先开启\"修改在线参数\"方可修改")
                .show()
        }
    }
}
