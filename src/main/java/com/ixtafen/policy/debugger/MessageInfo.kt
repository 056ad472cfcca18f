/*
 * Provides a debugger list row of view type 1 that inflates a simple layout. It indents the row by
 * nesting depth and hands content binding to bindView. Clicks go to onClick with the view's
 * context.
 */
package com.ixtafen.policy.debugger

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtafen.debugger.item.RecyclerItem
import com.ixtafen.policy.R
import org.json.JSONObject

class MessageInfo(
    private val bindView: (View) -> Unit,
    onSweep: ((View) -> Unit)? = null,
    var onClick: ((Context) -> Unit)? = null
) : RecyclerItem(onSweep), View.OnClickListener {
    override fun getViewType(): Int {
        return 1
    }

    override fun toJson(parent: JSONObject) {
    }

    override fun onBindView(view: View) {
        // Left padding is the right padding times (deep + 1); for example, right padding 16 at
        // deep 1 gives left 32, and top and bottom padding are cleared.
        view.setPadding(view.paddingRight * (deep +1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        bindView(view)
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.ew_policy_debugger_item_simple, parent, false)
    }

    override fun onClick(v: View?) {
        // Clicks are ignored unless the view's tag is this item, and also when onClick is null.
        if (v?.tag != this) return
        val c = onClick?: return
        c.invoke(v.context)
    }
}
