/*
 * Callback for a choice's checked change that returns a Boolean to its caller.
 */
package com.ixtafen.questionnaire.interf

import com.ixtafen.questionnaire.choice.Choice

interface OnItemCheckedChangedListener {
	fun onItemCheckedChanged(choice: Choice, isChecked: Boolean): Boolean
}
