/*
 * Callback that receives a question and whether it is now chosen.
 */
package com.ixtafen.questionnaire.interf

import com.ixtafen.questionnaire.question.Question

interface OnChoiceChangeListener {
	fun onChoiceChange(question: Question, chose: Boolean)
}
