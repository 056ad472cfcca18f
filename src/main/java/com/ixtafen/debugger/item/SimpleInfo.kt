/*
 * Plain text row. The constructor hands onLongClick to the base class. onBindView makes the item
 * both the click and the long-click listener, so the tag checks decide whether a recycled view
 * still belongs to it.
 */
package com.ixtafen.debugger.item

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject

/**
 * A row showing a title and an optional value. A click runs onClick with the view's context, or,
 * for a copyable row, copies the value to the clipboard; a long click runs onLongClick.
 */
class SimpleInfo(
    val title: String,
    var value: String? = null,
    private val copyable: Boolean = false,
    onLongClick: ((View) -> Unit)? = null,
    private val onClick: ((Context) -> Unit)? = null
) : RecyclerItem(null), View.OnClickListener {

    init {
        setOnLongClick(onLongClick)
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return TextView(parent.context).apply { setPadding(padding, padding / 2, padding, padding / 2) }
    }

    override fun onBindView(view: View) {
        view.setPadding(view.paddingRight * (deep + 1), view.paddingTop, view.paddingRight, view.paddingBottom)
        (view as TextView).text = if (value.isNullOrEmpty()) title else "$title: $value"
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
    }

    override fun onClick(v: View) {
        // Ignores clicks that reach a view now bound to another item.
        if (v.tag != this) return
        // Copied to a local, so the nullable property can be smart-cast and invoked.
        val onClick = onClick
        if (onClick != null) {
            onClick(v.context)
        } else if (copyable) {
            val manager = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setPrimaryClip(ClipData.newPlainText(title, value))
        }
    }

    override fun toJson(parent: JSONObject) {
        // A null value is exported as an empty string, so the key is still present.
        parent.put(title, value ?: "")
    }
}
