package com.ixtafen.debugger.item

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import org.json.JSONObject

/**
 * A row holding a value that is typed in. The value is kept as text in DebuggerDataManager.POOL
 * under key, so that it holds across restarts, read back through parser, and is defaultValue until
 * first set. A click on the title runs onClick; a click on the value opens an input dialog whose
 * text, through parser, becomes the value.
 */
open class ValueInfo<T>(
    val title: String,
    private val defaultValue: T,
    private val parser: (String) -> T,
    val key: String,
    private val onClick: ((View) -> Unit)? = null
) : RecyclerItem(null) {

    var value: T
        get() = DebuggerDataManager.POOL.getValueWithDefault(key, defaultValue.toString()).asString()
            ?.let(parser) ?: defaultValue
        set(value) {
            DebuggerDataManager.POOL[key] = value.toString()
        }

    override fun getViewType(): Int = 2

    override fun onCreateRecycledView(parent: ViewGroup): View {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return LinearLayout(parent.context).apply {
            setPadding(padding, padding / 2, padding, padding / 2)
            addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context))
        }
    }

    override fun onBindView(view: View) {
        view.setPadding(view.paddingRight * (deep + 1), view.paddingTop, view.paddingRight, view.paddingBottom)
        val row = view as LinearLayout
        val titleView = row.getChildAt(0) as TextView
        titleView.text = title
        titleView.setOnClickListener { v -> onClick?.invoke(v) }
        val valueView = row.getChildAt(1) as TextView
        valueView.text = value.toString()
        valueView.setOnClickListener { v ->
            val editText = DebuggerHelper.getEditText(v.context)
            editText.setText(value.toString())
            AlertDialog.Builder(v.context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定") { _, _ ->
                    value = parser(editText.text.toString())
                    valueView.text = value.toString()
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    override fun toJson(parent: JSONObject) {
        parent.put(title, value.toString())
    }
}
