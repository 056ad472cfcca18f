/*
 * Lists an array of Choice objects in a RecyclerView. Each row gets margins from a replaceable
 * MarginGainer that is asked per position. On bind, each choice receives its row view and draws
 * itself with its checked state. While a row is attached to the window, its view carries its
 * Choice under R.id.holder_tag, and the tag is cleared again on detach and on recycle.
 */
package com.ixtafen.questionnaire.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixtafen.questionnaire.R
import com.ixtafen.questionnaire.choice.Choice
import com.ixtafen.questionnaire.holder.EmptyHolder
import com.ixtafen.questionnaire.interf.MarginGainer

/**
 * Each choice's layout resource serves as the view type and is inflated directly as the item layout.
 */
class ChoiceAdapter: RecyclerView.Adapter<EmptyHolder>() {

    /**
     * Only assigning a new array refreshes the list. Changing elements inside the current array
     * sends no notification.
     */
    var choices = emptyArray<Choice>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * By default every margin is 0, since an empty Rect is returned.
     */
    var invokeItemMargin: MarginGainer = object : MarginGainer {
        override fun gain(context: Context, pos: Int): Rect {
            return Rect()
        }
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun getItemViewType(position: Int): Int {
        return choices[position].getLayoutRes()
    }

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        val margin = invokeItemMargin.gain(holder.itemView.context, position)
        // The cast holds because onCreateViewHolder inflates with the RecyclerView as parent.
        // Margins are set again on each bind, so a recycled view never keeps another position's
        // margins.
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom)

        val choice = choices[position]
        // The choice keeps the view it was last bound to, so a tap can check it.
        choice.view = holder.itemView
        choice.bindView(holder.itemView, choice.checked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        return LayoutInflater.from(parent.context).inflate(viewType, parent, false).run {
            EmptyHolder(this)
        }
    }

    override fun onViewAttachedToWindow(holder: EmptyHolder) {
        val pos = holder.adapterPosition
        // adapterPosition can be outside the array, for example -1 while an update is pending, so
        // no tag is set then.
        if (pos in 0 until choices.size) {
            holder.itemView.setTag(R.id.holder_tag, choices[pos])
        }
    }

    override fun onViewDetachedFromWindow(holder: EmptyHolder) {
        holder.itemView.setTag(R.id.holder_tag, null)
    }

    override fun onViewRecycled(holder: EmptyHolder) {
        holder.itemView.setTag(R.id.holder_tag, null)
    }
}
