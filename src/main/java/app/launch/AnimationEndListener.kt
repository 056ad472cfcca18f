/*
 * When the animation it listens to ends, marks the main activity ready to start, then calls its
 * onSuccess.
 */
package app.launch

import android.animation.Animator
import com.ixtafen.tj.findsister.MainActivity
import com.cyvanix.framework.listener.TJAnimatorListener

class AnimationEndListener(private val activity: MainActivity) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        // The flag is set before onSuccess runs, so onSuccess already sees the activity as ready.
        activity.readyToStart = true
        activity.onSuccess()
    }
}
