/*
 * Lays out a Questionnaire as two rows per question: the question at each even position, then a
 * divider, except that the final odd row is the submit button. Questions report choice changes
 * back through onChoiceChange, which clears a question's necessary mark. A submit click walks the
 * questions and stops at the first required one with nothing checked. Otherwise it fires the
 * shared Questionnaire.onSubmit once and then the adapter's own onSubmit.
 */
package app.questionnaire.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.holder.EmptyHolder
import com.ixtafen.questionnaire.interf.NecessaryQuestion
import com.ixtafen.questionnaire.interf.OnChoiceChangeListener
import com.ixtafen.questionnaire.question.Question
import com.galnero.out.hidden.objects.R

/**
 * Lists the questions with a divider after each one and a submit button at the end.
 */
class QuestionnaireAdapter(recyclerView: RecyclerView, onSubmit: () -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, OnChoiceChangeListener {
    val recyclerView = recyclerView
    val onSubmit = onSubmit

    var questionnaire: Questionnaire = Questionnaire.EMPTY
        set(value) {
            // A questionnaire with no questions is ignored and the current one kept, so this
            // setter never empties the list.
            val questions = value.questions
            if (questions.isNotEmpty()) {
                field = value
                for (i in questions.indices) {
                    val question = questions[i]
                    // Registering the adapter as each question's listener is what routes checks in
                    // the bound views to onChoiceChange.
                    question.listener = this
                }
                notifyDataSetChanged()
            }
        }

    override fun onChoiceChange(question: Question, checked: Boolean) {
        val questionnaire = questionnaire
        // Only a check, not an uncheck, clears the flag. The row then rebinds at index * 2, so the
        // third question rebinds at position 4.
        if (checked && question is NecessaryQuestion) {
            if (question.necessary) {
                question.necessary = false
                notifyItemChanged(questionnaire.questions.indexOf(question) * 2)
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: 3 questions give 6 rows, with questions at 0, 2 and 4, dividers at 1 and 3, and
        // submit at 5.
        return questionnaire.questions.size * 2
    }

    override fun getItemViewType(position: Int): Int {
        val questionnaire = questionnaire
        return if (position % 2 == 0) {
            questionnaire.questions[position / 2].getLayoutId()
        } else if (position == itemCount - 1) {
            LAYOUT_SUBMIT
        } else {
            LAYOUT_DIVIDER
        }
    }

    /**
     * Only question rows bind data, because dividers and the submit row have fixed content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("NAME_SHADOWING") val holder = holder as EmptyHolder
        val questionnaire = questionnaire
        if (position % 2 == 0) {
            val question = questionnaire.questions[position / 2]
            question.bindView(holder.itemView)
        }
    }

    override fun onClick(view: View?) {
        val questionnaire = questionnaire
        if (view != null) {
            when (view.id) {
                R.id.submit -> {
                    // 先验证
                    for (i in questionnaire.questions.indices) {
                        val question = questionnaire.questions[i]
                        // Optional questions are skipped, and the first required question with no
                        // checked choice stops submission.
                        if (question.optional) continue
                        val selectedAny = question.choices.any { it.checked }
                        if (!selectedAny) {
                            val position = i * 2
                            recyclerView.smoothScrollToPosition(position)
                            if (question is NecessaryQuestion) {
                                // Marking the question necessary and rebinding its row lets its
                                // view show it as unanswered.
                                question.necessary = true
                            }
                            notifyItemChanged(position)
                            return
                        }
                    }
                    // The shared static callback is cleared after one use, so a later submit from
                    // any adapter no longer reaches it, while this adapter's onSubmit still runs.
                    Questionnaire.onSubmit?.invoke(questionnaire)
                    Questionnaire.onSubmit = null
                    onSubmit.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (type) {
            LAYOUT_DIVIDER -> EmptyHolder(layoutInflater.inflate(R.layout.questionnaire_recycler_divider, parent, false))
            LAYOUT_SUBMIT -> {
                val itemView = layoutInflater.inflate(R.layout.questionnaire_recycler_submit, parent, false)
                // The click listener is attached once, when the submit view is created, not on
                // each bind.
                itemView.findViewById<View>(R.id.submit).setOnClickListener(this)
                EmptyHolder(itemView)
            }
            else -> EmptyHolder(layoutInflater.inflate(type, parent, false))
        }
    }

    companion object {
        /**
         * View types for the non-question rows. Question rows use their layout id as the view
         * type, and any other type is inflated directly as a layout resource.
         */
        private val LAYOUT_DIVIDER = 1
        private val LAYOUT_SUBMIT = 2
    }
}
