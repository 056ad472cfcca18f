package com.ixtafen.debugger.item

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.ixtafen.debugger.DebuggerDataManager
import org.json.JSONObject

/**
 * A switch row. Its state is kept in DebuggerDataManager.POOL under key, so that it holds across
 * restarts, and is defaultValue until first turned. When turned, setter (if any) receives the row,
 * the new state and the old one and gives the state to keep. A click on the title runs onClick.
 */
class BoolValueInfo(
    val title: String,
    private val defaultValue: Boolean,
    val key: String,
    private val onClick: ((View) -> Unit)? = null,
    private val setter: ((BoolValueInfo, Boolean, Boolean) -> Boolean)? = null
) : RecyclerItem(null) {

    var value: Boolean
        get() = DebuggerDataManager.POOL.getValueWithDefault(key, defaultValue).asBoolean() ?: defaultValue
        set(value) {
            DebuggerDataManager.POOL[key] = setter?.invoke(this, value, this.value) ?: value
        }

    override fun getViewType(): Int = 3

    override fun onCreateRecycledView(parent: ViewGroup): View {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return LinearLayout(parent.context).apply {
            setPadding(padding, padding / 2, padding, padding / 2)
            addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(Switch(context))
        }
    }

    override fun onBindView(view: View) {
        view.setPadding(view.paddingRight * (deep + 1), view.paddingTop, view.paddingRight, view.paddingBottom)
        val row = view as LinearLayout
        val titleView = row.getChildAt(0) as TextView
        titleView.text = title
        titleView.setOnClickListener { v -> onClick?.invoke(v) }
        val switch = row.getChildAt(1) as Switch
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = value
        switch.setOnCheckedChangeListener { _, isChecked -> value = isChecked }
    }

    override fun toJson(parent: JSONObject) {
        parent.put(title, value)
    }
}
