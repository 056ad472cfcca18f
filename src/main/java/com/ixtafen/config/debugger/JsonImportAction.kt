/*
 * Lets the user paste a JSON object that overrides many config values at once. The entry
 * registered in Debugger calls invoke, which shows an input dialog. On confirm, each top-level key
 * is written to DebuggerDataManager.POOL as "config_" plus the key, with the value's string form,
 * and the edit toggle is switched on.
 */
package com.ixtafen.config.debugger

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * A single stateless instance serves as the click action, and each invoke builds a new dialog and
 * EditText.
 */
object JsonImportAction : (Context) -> Unit {

    override fun invoke(context: Context) {
        showInputDialog(context)
    }

    // Each key of the entered JSON overrides the matching config value
    private fun applyJsonConfig(edit: EditText) {
        val jsonStr: String = edit.text.toString().trim()
        // Blank input changes nothing.
        if (!jsonStr.isBlank()) {
            // Input that isn't a JSON object makes JSONObject throw inside the button callback.
            // Such input is ignored.
            val json = try {
                JSONObject(jsonStr)
            } catch (e: JSONException) {
                return
            }
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // opt returns null only for a missing key, so a JSON null is stored as "null". For
                // example, {"a":1,"b":{"c":true}} stores config_a="1" and config_b="{"c":true}".
                val obj = json.opt(key) ?: continue
                DebuggerDataManager.POOL["config_$key"] = obj.toString()
                // Set inside the loop, so an empty object {} leaves the toggle as it was.
                Debugger.debugConfig?.value = true
            }
        }
    }

    private fun showInputDialog(context: Context) {
        val editText: EditText = DebuggerHelper.getEditText(context)
        AlertDialog.Builder(context)
            .setTitle("输入配置的json")
            .setView(editText)
            .setNegativeButton("取消", null)
            .setPositiveButton("配置") { _: DialogInterface?, _: Int ->
                applyJsonConfig(editText)
            }
            .show()
    }
}
