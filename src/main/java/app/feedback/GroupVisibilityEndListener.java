/*
 * Animation listener that applies a stored visibility to a view group once its slide ends, so a
 * group being hidden stays visible while it moves out.
 */
package app.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public final class GroupVisibilityEndListener implements Animation.AnimationListener {
    public final short type;
    public final View group;
    public final int visibility;
    public final Runnable endAction;

    public GroupVisibilityEndListener(int visibility, ViewGroup group, short type) {
        super();
        this.type = type;
        this.group = group;
        this.visibility = visibility;
        this.endAction = null;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Type 1 made the group visible before the animation started, so only other types change
        // visibility here.
        if (type != 1) {
            group.setVisibility(visibility);
        }
        if (endAction != null) {
            endAction.run();
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
