/*
 * Maps each of three exact, case-sensitive keys to a new handler wrapping its function object; any
 * other key yields null.
 */
package com.ixtafen.policy

import com.ixtafen.pool.handler.ConstValueHandler
import com.ixtafen.pool.handler.SimpleGetHandler

object ValueHandlerCreator : (String) -> Any? {
	override fun invoke(key: String): Any? {
		return when (key) {
			"ageValue" -> ConstValueHandler(UserAgeFunction)
			"gender" -> ConstValueHandler(GenderLabelFunction)
			"isGameTime" -> SimpleGetHandler(GameTimeFunction)
			else -> null
		}
	}
}
