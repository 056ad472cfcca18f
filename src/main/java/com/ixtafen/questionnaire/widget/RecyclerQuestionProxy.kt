/*
 * Builds a numbered question title for a list item and tracks whether the question still needs an
 * answer. Notes for multiple choice and required questions are appended, shrunk to 76% size, and
 * the required note is coloured red. The _necessary flag also drives the item view's activated
 * state and is cleared once a choice is checked.
 */
package com.ixtafen.questionnaire.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import com.ixtafen.questionnaire.R
import com.ixtafen.questionnaire.question.Question

class RecyclerQuestionProxy {
    var _necessary = false

    fun getContentViewId() = R.layout.questionnaire_recycler_question

    fun onBindTitle(question: Question, titleView: TextView) {
        // 1.
        val text = StringBuilder()
        text.append(question.index + 1)
            .append('.')
            .append(question.question ?:question.questionRes?.let {
                titleView.context.getString(it)
            } ?: "")

        var multiStart = -1
        var multiEnd = -1
        var nrStart = -1
        var finalEnd = -1

        if (question.multi) {
            multiStart = text.length
            val multiStrRes = R.string.questionnaire_multi_choice
            text.append(titleView.context.getString(multiStrRes))
            multiEnd = text.length
        }

        if (_necessary) {
            // 空格不用标出
            text.append(" ")
            nrStart = text.length
            // With no multiple-choice note, the size span starts after the space, so the space
            // keeps full size.
            if (multiStart < 0) {
                multiStart = text.length
            }

            val nrStrRes = R.string.questionnaire_necessary
            text.append(titleView.context.getString(nrStrRes))

            multiEnd = text.length
            finalEnd = text.length
        }

        // Example: with index 0, multiple choice and required, the text is "1." + question + multi
        // note + " " + required note; the size span runs from the multi note to the end, and the
        // colour span covers only the required note.
        if (multiStart < multiEnd) {
            val content = SpannableString(text.toString())
            content.setSpan(
                RelativeSizeSpan(
                    0.76f
                ), multiStart, multiEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (finalEnd > nrStart) {
                content.setSpan(ForegroundColorSpan(Color.parseColor("#FF1A00")),
                    nrStart,
                    finalEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            titleView.text = content
        } else {
            titleView.text = text.toString()
        }
    }

    fun onBindView(view: View) {
        view.isActivated = _necessary
    }

    fun onItemCheckedChanged(question: Question, checked: Boolean) {
        if (checked) {
            if (_necessary) {
                var ignore = false
                // This method only ever clears the flag: any checked choice makes the question no
                // longer required.
                question.choices.forEach {
                    if (it.isChecked) {
                        ignore = true
                        return@forEach
                    }
                }
                _necessary = !ignore
            }
        }
    }
}
