/*
 * Shows a whole questionnaire as one scrolling list. Question i sits at row 2i, and the odd row
 * after it is a divider, or the submit button after the last question. Assigning a questionnaire
 * makes this adapter the listener of each of its questions. Submit scrolls to the first required
 * question that has no checked choice and marks it necessary; otherwise it calls the shared
 * onSubmit once, clears it and runs the submit lambda. onChoiceChange removes the necessary mark
 * once that question gets a choice.
 */
package com.ixtafen.questionnaire.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.R
import com.ixtafen.questionnaire.holder.EmptyHolder
import com.ixtafen.questionnaire.interf.NecessaryQuestion
import com.ixtafen.questionnaire.interf.OnChoiceChangeListener
import com.ixtafen.questionnaire.question.Question

class QuestionAdapter(private val recyclerView: RecyclerView, private val submit: () -> Unit): RecyclerView.Adapter<EmptyHolder>(), View.OnClickListener, OnChoiceChangeListener {
    companion object {
        /**
         * View types for the rows that are not questions; question rows use their layout resource
         * id as the view type.
         */
        private const val DIVIDER = 1
        private const val SUBMIT = 2
    }

    var questionnaire = Questionnaire.EMPTY
        set(value) {
            // An empty questionnaire is ignored and the previous one stays shown.
            if (value.questions.isEmpty()) return
            field = value
            value.questions.forEach {
                it.listener = this
            }
            notifyDataSetChanged()
        }


    override fun getItemCount(): Int {
        // For example, 3 questions give 6 rows: Q0, divider, Q1, divider, Q2, submit.
        return questionnaire.questions.size * 2
    }

    override fun getItemViewType(position: Int): Int {
        return when(position % 2) {
            0 -> questionnaire.questions[position / 2].contentViewId
            else -> {
                // The final row, 2n - 1, is always odd, so the submit button takes the place of
                // the last divider.
                if (position == itemCount - 1) SUBMIT
                else DIVIDER
            }
        }
    }

    override fun onChoiceChange(question: Question, chose: Boolean) {
        // Only a new choice clears the mark. Unchoosing never sets it again; that happens only on
        // the next submit.
        if (chose && question is NecessaryQuestion && question.necessary) {
            question.necessary = false
            // The question's index times 2 gives its row.
            notifyItemChanged(questionnaire.questions.indexOf(question) * 2)
        }
    }

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        // Divider and submit rows have nothing to bind.
        if (position % 2 == 0) {
            val question = questionnaire.questions[position / 2]
            question.onBindView(holder.itemView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        val contentView = when(viewType) {
            DIVIDER -> {
                LayoutInflater.from(parent.context).inflate(R.layout.questionnaire_recycler_divider, parent, false)
            }
            SUBMIT -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.questionnaire_recycler_submit, parent, false).also {
                        // The click listener is attached once when the view is created and stays
                        // with the view through recycling.
                        it.findViewById<View>(R.id.submit).setOnClickListener(this)
                    }
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            }
        }
        return EmptyHolder(contentView)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.submit -> {
                val array = questionnaire.questions
                // Questions are checked in order, and the first unanswered required one ends the
                // submit, so later ones are not marked yet.
                array.forEachIndexed { pos, question ->
                    if (!question.enableSkip && !question.choices.any { it.isChecked }) {
                        recyclerView.smoothScrollToPosition(pos * 2)
                        if(question is NecessaryQuestion) {
                            question.necessary = true
                        }
                        notifyItemChanged(pos*2)
                        return
                    }
                }
                // Reached only when every required question has a checked choice. The callback is
                // cleared so it runs at most once.
                Questionnaire.onSubmit?.invoke(questionnaire)
                Questionnaire.onSubmit = null

                submit()
            }
        }
    }
}
