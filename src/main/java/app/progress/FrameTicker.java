/*
 * Drives a progress countdown in 16 ms steps on the view's message queue. elapsed advances only
 * while the view is shown. Each step pushes percent and whole seconds to the animator's
 * ProgressViewFactory. When elapsed reaches duration, it calls onComplete and may close the
 * animator. A global layout listener feeds visibility changes into onVisibilityChanged, which
 * removes the pending tick when the view is hidden and posts one when it is shown with time left.
 * The callback must be an AnimatorCallback, because the runnable casts it to reach the animator.
 */
package app.progress;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import controller.ProgressAnimator;
import controller.ProgressAnimator.AnimatorCallback;

public final class FrameTicker {

    public interface FrameCallback {
    }

    @NonNull
    public final View view;
    @NonNull
    public final FrameCallback callback;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onVisibilityChanged();
        }
    };
    public final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long newElapsed = elapsed;
            // progress only advances while the view is visible, one 16 ms frame per tick
            if (view.isShown()) {
                // Capped at duration: with duration 5000 and elapsed 4990, newElapsed becomes
                // 5000, not 5006.
                newElapsed = Math.min(duration, elapsed + 16L);
                elapsed = newElapsed;
                final ProgressViewFactory factory = ((AnimatorCallback) callback).animator.progressViewFactory;
                if (factory != null) {
                    // For example, 2500 of 5000 ms gives 50.0 percent, 2 elapsed seconds and 5
                    // total; seconds are truncated.
                    factory.applyProgress(
                        newElapsed * 100.0F / duration,
                        (int) (newElapsed / 1000L),
                        (int) (duration / 1000L)
                    );
                }
            }

            // When the view is hidden, newElapsed keeps the old value, so a finished timer is
            // still detected without advancing.
            if (newElapsed >= duration) {
                final ProgressAnimator animator = ((AnimatorCallback) callback).animator;
                final ProgressViewFactory factory = animator.progressViewFactory;
                if (factory != null) {
                    factory.onComplete();
                }
                // Closes only if not already closed and auto-close is on with a positive delay.
                if (!animator.state.closed.get()) {
                    if (animator.autoClose && animator.autoCloseDelay > 0.0F) {
                        animator.close();
                    }
                }
                // Returning without reposting ends the tick loop.
                return;
            }

            // Reposts itself; removeCallbacks in onVisibilityChanged is what stops it when hidden.
            view.postDelayed(this, 16L);
        }
    };

    /**
     * Last seen visibility. Because duration is still 0 during construction, the constructor's
     * call only records it.
     */
    public boolean shown = false;
    public float speed = 0;
    public long duration = 0;
    public long elapsed = 0;

    public FrameTicker(@NonNull final View view, @NonNull final AnimatorCallback callback) {
        this.view = view;
        this.callback = callback;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        onVisibilityChanged();
    }

    public final void onVisibilityChanged() {
        final boolean changed = view.isShown();
        // Only acts on a change in visibility, so repeated layout passes do not post duplicate
        // ticks.
        if (shown == changed) {
            return;
        }

        shown = changed;
        if (!shown) {
            view.removeCallbacks(frameRunnable);
        } else if (duration != 0 && elapsed < duration && view.isShown() && duration != 0) {
            view.postDelayed(frameRunnable, 16L);
        }
    }
}
