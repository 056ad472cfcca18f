/*
 * Copies each animated Float into the view's firstDotScale and invalidates the view so it redraws
 * at the new scale; the animator must produce Float values.
 */
package app.feedback.anim;

import android.animation.ValueAnimator;

import com.ixtafen.feedback.view.FeedbackAnimView;

public final class FeedbackAnimValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final FeedbackAnimView view;

    public FeedbackAnimValueListener(FeedbackAnimView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.firstDotScale = (Float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
