/*
 * Builds a question's heading from its number, a dot, its title, an optional multi-choice suffix
 * and an optional required marker, then sets it on a TextView. The necessary flag is state shared
 * by both methods: necessary(question, v) can clear it, and renderQuestionText reads it. Calling
 * necessary before rendering therefore decides whether the marker appears. Both suffixes are drawn
 * smaller, and only the marker is coloured.
 */
package app.questionnaire

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import com.ixtafen.questionnaire.question.Question
import com.galnero.out.hidden.objects.R

class QuestionTextRenderer {
    @JvmField
    var necessary: Boolean = false

    /** Clears [necessary] once the question has at least one checked choice. */
    fun necessary(question: Question, v: Boolean) {
        if (v && this.necessary) {
            val choices = question.choices
            val count = choices.size
            var anyChecked = false
            var index = 0

            while (index < count) {
                if (choices[index].checked) {
                    anyChecked = true
                    break
                }

                ++index
            }

            // The flag can only go from true to false. For example, with three choices where the
            // second is checked, the loop stops at index 1 and the flag becomes false. With no
            // choice checked it stays true.
            necessary = !anyChecked
        }
    }

    fun renderQuestionText(question: Question, v: TextView) {

        val builder = StringBuilder()
        // questionNumber is treated as zero-based, so question 0 is shown as "1.".
        builder.append(question.questionNumber + 1)
        builder.append('.')
        val title = question.title
        if (title != null) {
            builder.append(title)
        } else {
            // Without a literal title, the titleResId string resource is used, and with neither
            // the title is empty.
            builder.append(question.titleResId?.toInt()?.let { v.context.getString(it) } ?: "")
        }

        var multiSpanStart = -1
        var multiSpanEnd = -1
        if (question.multiChoice) {
            multiSpanStart = builder.length
            val str = v.context.getString(R.string.questionnaire_multi_choice)
            builder.append(str)
            multiSpanEnd = builder.length
        }

        var necessarySpanStart = -1
        var necessarySpanEnd = -1
        if (necessary) {
            builder.append(" ")
            necessarySpanStart = builder.length
            // Without the multi-choice suffix, the size span starts at the marker instead, and the
            // space before it keeps full size.
            if (multiSpanStart < 0) {
                multiSpanStart = builder.length
            }

            val necessaryStr = v.context.getString(R.string.questionnaire_necessary)
            builder.append(necessaryStr)
            // Extending the size span to the marker's end makes both suffixes one span at 0.76 of
            // the text size.
            multiSpanEnd = builder.length
            necessarySpanEnd = builder.length
        }

        // If neither suffix was added, both bounds stay -1 and plain text is set with no spans.
        if (multiSpanStart < multiSpanEnd) {
            val text = SpannableString(builder.toString())
            text.setSpan(RelativeSizeSpan(0.76f), multiSpanStart, multiSpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            if (necessarySpanEnd > necessarySpanStart) {
                text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF1A00")),
                    necessarySpanStart,
                    necessarySpanEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            v.text = text
        } else {
            v.text = builder.toString()
        }
    }
}
