/*
 * Shows the given view at zero alpha when an animation starts and hides it when the animation ends
 * or is cancelled, so the view appears only while the animation runs.
 */
package app.policy.ui

import android.animation.Animator
import android.view.View

internal class AlphaBlinkListener(
    private val view: View
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
    }
}
