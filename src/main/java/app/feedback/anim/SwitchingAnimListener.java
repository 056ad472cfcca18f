/*
 * Animator listener that, for kind 0, writes the animated Float into the FeedbackAnimView's
 * thirdDotScale and invalidates it so it redraws.
 */
package app.feedback.anim;

import android.animation.ValueAnimator;

import com.ixtafen.feedback.view.FeedbackAnimView;

/**
 * Kind 0 expects a FeedbackAnimView target.
 */
public final class SwitchingAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public SwitchingAnimListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Any kind other than 0 matches no case and leaves the target untouched.
        switch (this.kind) {
            case 0:
                FeedbackAnimView view = (FeedbackAnimView) target;

                view.thirdDotScale = (Float) animation.getAnimatedValue();
                view.invalidate();
                return;
        }
    }
}
