/*
 * Singleton function that calls onGameTimeChange(true) on whatever listener it is given.
 */
package com.ixtafen.policy

import com.ixtafen.policy.interf.OnGameTimeChangeListener

object GameTimeStartCallback : Function1<OnGameTimeChangeListener, Unit> {
	override fun invoke(listener: OnGameTimeChangeListener) {
		listener.onGameTimeChange(true)
	}
}
