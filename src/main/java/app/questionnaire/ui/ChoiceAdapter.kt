/*
 * Shows an array of Choice items in a RecyclerView, where each choice supplies its own layout
 * resource and that resource doubles as the view type onCreateViewHolder inflates. Binding applies
 * per-position margins from rectProvider, points the choice at its view and lets the choice draw
 * its checked state. The holder_tag on the item view carries the choice while the view is bound or
 * attached, and is cleared on detach and recycle.
 */
package app.questionnaire.ui

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.questionnaire.choice.Choice
import com.ixtafen.questionnaire.holder.EmptyHolder
import com.ixtafen.questionnaire.interf.MarginGainer
import com.galnero.out.hidden.objects.R

internal class ChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new array makes no notify call, so the list refreshes only when the caller
     * triggers it.
     */
    var choices = emptyArray<Choice>()

    var rectProvider: MarginGainer = DefaultRectProvider()

    override fun getItemCount(): Int = choices.size

    override fun getItemViewType(position: Int): Int = choices[position].getLayoutRes()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates EmptyHolder.
        @Suppress("NAME_SHADOWING") val holder = holder as EmptyHolder
        holder.itemView.apply {
            // Margins are set on every bind, so a recycled view never keeps its previous
            // position's margins. The default provider returns an empty Rect, which means all
            // margins are 0.
            val rect = rectProvider.gain(context, position)
            (layoutParams as RecyclerView.LayoutParams).setMargins(rect.left, rect.top, rect.right, rect.bottom)
        }
        val choice = choices[position]
        holder.itemView.setTag(R.id.holder_tag, choice)
        choice.view = holder.itemView
        choice.bindView(holder.itemView, choice.checked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        EmptyHolder(LayoutInflater.from(parent.context).inflate(type, parent, false))

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        @Suppress("NAME_SHADOWING") val holder = holder as EmptyHolder
        // adapterPosition can be -1 while the adapter is updating, so the tag is restored only for
        // an index inside choices.
        val adapterPosition = holder.adapterPosition
        if (adapterPosition in 0 until choices.size) {
            holder.itemView.setTag(R.id.holder_tag, choices[adapterPosition])
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        @Suppress("NAME_SHADOWING") val holder = holder as EmptyHolder
        holder.itemView.setTag(R.id.holder_tag, null)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        @Suppress("NAME_SHADOWING") val holder = holder as EmptyHolder
        holder.itemView.setTag(R.id.holder_tag, null)
    }

    private class DefaultRectProvider : MarginGainer {
        override fun gain(context: Context, position: Int): Rect = Rect()
    }

}
