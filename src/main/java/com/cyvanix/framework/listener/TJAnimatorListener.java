/*
 * Implements every Animator.AnimatorListener callback as empty, so a subclass or anonymous
 * instance overrides just the events it reacts to.
 */
package com.cyvanix.framework.listener;

import android.animation.Animator;

import androidx.annotation.NonNull;

/**
 * An animator listener that does nothing: subclasses override only the events they need.
 */
public class TJAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }
}
