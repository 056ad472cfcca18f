/*
 * Forwards each animation frame's value to the app bar behaviour, along with the coordinator
 * layout and app bar captured at construction.
 */
package com.google.android.material.appbar;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class a_2 implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout c;
    public final AppBarLayout.BaseBehavior d;
    public final CoordinatorLayout b;

    public a_2(AppBarLayout.BaseBehavior baseBehavior, CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout) {
        this.d = baseBehavior;
        this.b = coordinatorLayout;
        this.c = appBarLayout;
    }

    @Override
    public final void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
        // Casts the animated value to Integer, so the animator must produce int values; a float
        // animator would throw ClassCastException.
        this.d.i(this.b, this.c, (Integer) valueAnimator.getAnimatedValue());
    }
}
