/*
 * Slides a view group or a single view horizontally by its parent's width over 200 ms and sets its
 * final visibility when the slide ends. Groups enter from the left and leave to the right; single
 * views enter from the right and leave to the left. Listeners apply INVISIBLE or GONE only after
 * the slide, and the single-view variant also runs an optional end action.
 */
package app.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.res.a_2;

/**
 * Android lint reports any use of this class from outside its library group.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public final class SlideAnimations {

    // type: 1 shows the view, 2 hides it as INVISIBLE, 3 hides it as GONE
    public static void slideGroupIn(@NonNull ViewGroup group, short type) {
        final Animation animation;
        final int visibility;
        // An unknown type throws IllegalArgumentException before any animation is built or
        // started.
        switch (type) {
            case 2:
                // Moves from x offset 0 to one parent width to the right; y stays fixed.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                // The INVISIBLE exit accelerates, while the GONE exit decelerates along the same
                // path.
                animation.setInterpolator(new AccelerateInterpolator());
                visibility = View.INVISIBLE;
                break;
            case 3:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                animation.setInterpolator(new DecelerateInterpolator());
                visibility = View.GONE;
                break;
            case 1:
                // Starts one parent width to the left and ends in place.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                animation.setInterpolator(new DecelerateInterpolator());
                // Made visible up front so the slide-in is seen; the listener skips type 1.
                group.setVisibility(View.VISIBLE);
                visibility = View.VISIBLE;
                break;
            default:
                throw new IllegalArgumentException("Type error.");
        }
        animation.setDuration(200L);
        animation.setAnimationListener(new GroupVisibilityEndListener(visibility, group, type));
        group.startAnimation(animation);
    }

    public static void slideViewIn(@NonNull View view, @Nullable a_2 endAction, short type) {
        final Animation animation;
        final int visibility;
        switch (type) {
            case 2:
                // Mirror of the group case: single views leave toward the left.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                animation.setInterpolator(new AccelerateInterpolator());
                visibility = View.INVISIBLE;
                break;
            case 3:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                animation.setInterpolator(new DecelerateInterpolator());
                visibility = View.GONE;
                break;
            case 1:
                // Single views enter from one parent width to the right.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
                animation.setInterpolator(new DecelerateInterpolator());
                view.setVisibility(View.VISIBLE);
                visibility = View.VISIBLE;
                break;
            default:
                throw new IllegalArgumentException("传入类型有误");
        }
        animation.setDuration(200L);
        // A non-null endAction runs after the visibility is applied at the end of the slide,
        // whatever the type.
        animation.setAnimationListener(new VisibilityEndListener(visibility, view, endAction, type));
        view.startAnimation(animation);
    }

}
