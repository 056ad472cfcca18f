package com.ixtafen.policy.test

import androidx.test.espresso.IdlingResource
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Espresso idling resource that tests toggle around authentication work, so Espresso waits while
 * it is marked busy.
 */
class AuthIdlingResource : IdlingResource {
    /**
     * Starts idle, so tests that never call setIdleState are not blocked.
     */
    private val mIsIdleNow = AtomicBoolean(true)
    private var mCallback: IdlingResource.ResourceCallback? = null

    override fun getName(): String = "AuthIdlingResource"

    override fun isIdleNow(): Boolean = mIsIdleNow.get()

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {
        mCallback = callback
    }

    /**
     * Only a transition to idle notifies the callback, and only if Espresso has already registered
     * one.
     */
    fun setIdleState(isIdleNow: Boolean) {
        mIsIdleNow.set(isIdleNow)
        if (isIdleNow) {
            mCallback?.onTransitionToIdle()
        }
    }
}
