/*
 * Shows one config key and its RemoteValue as a debugger list row. Binding prints the display name
 * and the value with a short tag for its source. A tap opens a detail dialog and copies the value
 * to the clipboard, and a long press goes to EditConfigClickAction. equals accepts a bare key
 * string so that Debugger can find this row by key, and toJson exports the row.
 */
package com.ixtafen.config.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.analytics.config.R
import com.ixtafen.config.EwConfigSDK.ValueSource
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.debugger.item.RecyclerItem
import org.json.JSONObject

/**
 * value is mutable so Debugger can update an existing row in place instead of adding another.
 */
class DebuggerConfigInfo(val key: String, var value: RemoteValue) : RecyclerItem(null), View.OnClickListener {

    init {

        setOnLongClick(EditConfigClickAction(this))
    }


    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_config, parent, false)
    }

    override fun onBindView(view: View) {
        // Left padding grows with nesting depth; for example, paddingRight 16 and deep 1 give 32.
        // paddingRight is unchanged, so rebinding doesn't compound.
        view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        val keyView = view.findViewById<TextView>(R.id.content)
        // The raw string wraps the key in double quotes, so key abc with no description shows as
        // "abc": on the row.
        val name = Debugger.descMap[key]?.name ?: """"$key""""
        keyView.text = "$name:"
        val valueView = view.findViewById<TextView>(R.id.value)
        // Only four sources get their own tag; every other source shares the generic forced-value
        // tag.
        val sourceStr = when (value.source) {
            ValueSource.STATIC -> "(默认值)"
            ValueSource.LOCAL_CONFIG -> "(本地配置)"
            ValueSource.LOCAL_SAVED -> "(上次值)"
            ValueSource.REMOTE -> "(服务端值)"
            else -> "(限定值)"
        }
        valueView.text = "${value.asString()}${sourceStr}"
    }

    override fun onClick(view: View?) {
        // Ignores clicks from any view not tagged with this item.
        if (view?.tag != this) return
        val builder = AlertDialog.Builder(view.context)
        val stringBuilder = StringBuilder()
        stringBuilder.append("key：\t").append(key).append('\n')
        stringBuilder.append("值：\t").append(value.asString()).append('\n')
        stringBuilder.append("值来源：\t").append(
                when (value.source) {
                    ValueSource.STATIC -> "应用内默认值"
                    ValueSource.LOCAL_CONFIG -> "本地配置值"
                    ValueSource.LOCAL_SAVED -> "上次使用值"
                    ValueSource.REMOTE -> "服务器返回值"
                    ValueSource.CONDITION -> "服务器条件匹配"
                    ValueSource.FORCE_APP -> "应用内限定值"
                    ValueSource.FORCE_REMOTE -> "服务器限定值"
                    ValueSource.FORCE_ADB -> "ADB限定值"
                    ValueSource.FORCE_DEBUG -> "调试限定值"
                    ValueSource.STATIC_FOR_USE -> "应用内默认使用值"
                }
        ).append('\n')
        val desc = Debugger.descMap[key]
        if (desc != null) {
            // The title is set only when a description entry exists, and the description line is
            // added only when its desc is non-null.
            builder.setTitle(desc.name)
            if (desc.desc != null) {
                stringBuilder.append("说明：\t").append(desc.desc).append('\n')
            }
        }
        stringBuilder.append("(值已复制到粘贴板)")
        builder.setMessage(stringBuilder.toString()).show()
        val manager = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard gets value.toString(), while the dialog shows value.asString().
        manager.setPrimaryClip(ClipData.newPlainText(null, value.toString()))
    }

    override fun getViewType(): Int {
        return 1
    }

    /**
     * A row equals a String with the same key or another row with the same key, so a find by bare
     * key matches it.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is String -> {
                key == other
            }
            is DebuggerConfigInfo -> {
                key == other.key
            }
            else -> {
                false
            }
        }
    }

    /**
     * Rows with a description export as an object; for example, "k" becomes
     * {"name":…,"value":"5","desc":…}. Rows without one export as the plain string "k":"5".
     */
    override fun toJson(parent: JSONObject) {
        val desc = Debugger.descMap[key]
        if (desc != null) {
            val jsonObject = JSONObject()
            jsonObject.put("name", desc.name)
            jsonObject.put("value", value.asString())
            jsonObject.put("desc", desc.desc)
            parent.put(key, jsonObject)
        } else {
            parent.put(key, value.asString())
        }
    }
}
