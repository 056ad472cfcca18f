/*
 * Singleton function that calls onGameTimeChange(false) on whatever listener it is given.
 */
package com.ixtafen.policy

import com.ixtafen.policy.interf.OnGameTimeChangeListener

object GameTimeStopCallback : Function1<OnGameTimeChangeListener, Unit> {
	override fun invoke(listener: OnGameTimeChangeListener) {
		listener.onGameTimeChange(false)
	}
}
