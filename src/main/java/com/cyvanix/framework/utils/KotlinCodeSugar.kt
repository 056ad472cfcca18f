package com.cyvanix.framework.utils

import android.animation.Animator
import android.view.ViewPropertyAnimator
import com.cyvanix.framework.listener.TJAnimatorListener

/**
 * Declares no members, so it holds no state and defines no behaviour.
 */
class KotlinCodeSugar

/**
 * Runs block once the animation ends (a cancelled animation ends too).
 */
fun ViewPropertyAnimator.animOnEnd(block: () -> Unit) {
    setListener(object : TJAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            block()
        }
    })
}
