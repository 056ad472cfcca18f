package app.feedback.anim;

import android.animation.ValueAnimator;

import com.ixtafen.feedback.view.FeedbackAnimView;
import com.google.android.material.textfield.d_2;
import com.google.android.material.textfield.j_2;

/**
 * One listener class serves three targets, and kind picks the cast, so kind and target type must
 * match or each update throws ClassCastException.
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
        switch (this.kind) {
            case 0:
                FeedbackAnimView view = (FeedbackAnimView) target;

                view.x = (Float) animation.getAnimatedValue();
                view.invalidate();
                return;
            case 1:
                d_2 holder = (d_2) target;
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();

                holder.d.setScaleX(fraction);
                holder.d.setScaleY(fraction);
                return;
            // Any kind other than 0 or 1 lands here and expects a j_2 target.
            default:
                j_2 holder2 = (j_2) target;
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();

                holder2.d.setAlpha(alpha);
                return;
        }
    }
}
