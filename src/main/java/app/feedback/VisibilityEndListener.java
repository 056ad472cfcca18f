/*
 * Animation listener for a single view: when the slide ends it applies the stored visibility,
 * except for type 1, then runs the optional end action.
 */
package app.feedback;

import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.res.a_2;

public final class VisibilityEndListener implements Animation.AnimationListener {
    public final short type;
    public final View view;
    public final int visibility;
    public final Runnable endAction;

    /**
     * endAction is stored as a Runnable and may be null; when present it runs at animation end,
     * after any visibility change.
     */
    public VisibilityEndListener(int visibility, View view, a_2 endAction, short type) {
        super();
        this.type = type;
        this.view = view;
        this.visibility = visibility;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.type != 1) {
            this.view.setVisibility(this.visibility);
        }

        if (this.endAction != null) {
            this.endAction.run();
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
