/*
 * Shows one configuration entry from a StateValue as a row in the debugger list. The row shows the
 * entry's described name and a tag for where its value came from. Tapping opens a details dialog
 * and copies the value to the clipboard. Long-pressing opens an editor that stores a changed value
 * in the debugger data pool, but only while config debugging is enabled. toJson exports the same
 * entry, nested with its name and description when Debugger.descMap has one.
 */
package com.ixtafen.config.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.analytics.config.R
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.RecyclerItem
import com.ixtafen.pool.StateValue
import org.json.JSONObject

class DebuggerConfigInfo2(
    var value: StateValue<String, Any>
) : RecyclerItem(null), View.OnClickListener {
    init {
        // Registers the editor as this item's long-click action; the editor keeps this item so it
        // reads the current value each time it opens.
        setOnLongClick(EditLongClick(this))
    }

    override fun getViewType(): Int = 1

    /**
     * Items match by key, and a bare String equal to the key also counts as equal, so a key alone
     * can locate its item.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is String) {
            value.key == other
        } else {
            other is DebuggerConfigInfo2 && value.key == other.value.key
        }
    }

    override fun onBindView(view: View) {
        view.apply {
            // Indents by nesting depth: with deep 1 and right padding 16, the left padding becomes
            // 32.
            setPadding((deep + 1) * paddingRight, 0, paddingRight, 0)
            setOnClickListener(this@DebuggerConfigInfo2)
            setOnLongClickListener(this@DebuggerConfigInfo2)
            // Falls back to the key wrapped in double quotes when no description exists, so key
            // abc shows as "abc":.
            findViewById<TextView>(R.id.content).text =
                "${Debugger.descMap[value.key]?.name ?: """"${value.key}""""}:"
            // The thresholds are tried in order, and the first one the level does not exceed picks
            // the suffix; anything above LEVEL_UPDATE gets the last label.
            val sourceLevel = when {
                value.sourceLevel <= StateValue.LEVEL_DEFAULT -> "(默认值)"
                value.sourceLevel <= StateValue.LEVEL_LAST_USE -> "(上次值)"
                value.sourceLevel <= StateValue.LEVEL_UPDATE -> "(服务端值)"
                else -> "(限定值)"
            }
            findViewById<TextView>(R.id.value).text = value.asString() + sourceLevel
        }
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_config, parent, false)
    }

    override fun onClick(v: View?) {
        // Only acts for a view whose tag is this item; clicks from any other view are ignored.
        if (v?.tag != this) {
            return
        }
        AlertDialog.Builder(v.context)
            .apply {
                val strBuilder = StringBuilder("key：\t")
                    .appendLine(value.key)
                    .append("值：\t")
                    .appendLine(value.asString())
                    .append("值来源：\t")
                    .appendLine(
                        when {
                            value.sourceLevel <= StateValue.LEVEL_NULL -> "应用内默认值"
                            value.sourceLevel <= StateValue.LEVEL_LAST_USE -> "上次使用值"
                            value.sourceLevel <= StateValue.LEVEL_UPDATE -> "服务器返回值"
                            value.sourceLevel <= StateValue.LEVEL_FORCE_UPDATE -> "服务器限定值"
                            else -> "调试限定值"
                        }
                    )
                // With a description, the dialog is titled by its name and its text is appended;
                // otherwise no title is set.
                Debugger.descMap[value.key]?.apply {
                    setTitle(name)
                    desc?.also {
                        strBuilder.append("说明：\t")
                            .appendLine(it)
                    }
                }
                strBuilder.append("(值已复制到粘贴板)")

                setMessage("$strBuilder")
            }
            .show()
        // 获得剪贴板管理器
        val cmb =
            v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 指定复制的文本
        cmb.setPrimaryClip(ClipData.newPlainText(null, "$value"))
    }

    override fun toJson(parent: JSONObject) {
        val desc = Debugger.descMap[value.key]
        if (desc == null) {
            // Without a description the key maps straight to the value text; with one, it maps to
            // an object whose desc entry is left out when null, since JSONObject.put drops null
            // values.
            parent.put(value.key, value.asString())
        } else {
            val json = JSONObject().apply {
                put("name", desc.name)
                put("value", value.asString())
                put("desc", desc.desc)
            }
            parent.put(value.key, json)
        }
    }

    private class EditLongClick(private val info: DebuggerConfigInfo2) : (View) -> Unit {

        override fun invoke(view: View) {
            val context = view.context
            // A null debugConfig counts as off, so the hint dialog is shown instead.
            if (Debugger.debugConfig?.value == true) {
                val inflate = LayoutInflater.from(context).inflate(R.layout.debugger_conifg_edit_dialog,null)
                // The layout's root view must be an EditText, or this cast throws.
                inflate as EditText
                inflate.setText(info.value.asString())
                val oldValue = info.value.asString()
                AlertDialog.Builder(context)
                    .setTitle("修改在线参数值-重启后生效")
                    .setView(inflate)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("修改") { _, _ ->
                        // 仅在输入值发生变化时写入调试数据池
                        val newValue = inflate.text.toString().trim()
                        if (newValue != oldValue) {
                            // Stored under the key prefixed with config_, so key abc becomes
                            // config_abc; unchanged input writes nothing.
                            DebuggerDataManager.POOL.set("config_${info.value.key}", newValue)
                        }
                    }
                    .show()
            } else {
                AlertDialog.Builder(context)
                    .setMessage("需先开启\"修改在线参数\"方可修改")
                    .show()
            }
        }
    }
}
