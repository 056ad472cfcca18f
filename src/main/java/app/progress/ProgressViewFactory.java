/*
 * Chooses a config and a view class from the config type string. "text" and "circular" map to
 * their own views, each with a "-reverse" variant. Any other type, or none, maps to the linear
 * view. applyProgress maps FrameTicker's percent and whole seconds onto whichever view the base
 * factory holds, flipping direction for reverse types. Nothing happens until the base class's
 * config is set.
 */
package app.progress;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import widget.CircularProgressView;
import widget.LinearProgressView;
import widget.TextProgressView;

public final class ProgressViewFactory extends ViewFactory<View> {

    @Override
    @NonNull
    public final ViewConfig getDefaultConfig(@NonNull final Context context, @Nullable final ViewConfig hint) {
        // A null hint or an unrecognized type falls through to the linear config.
        if (hint != null) {
            if ("text".equals(hint.type) || "text-reverse".equals(hint.type)) {
                return InitTask.textConfig;
            } else if ("circular".equals(hint.type) || "circular-reverse".equals(hint.type)) {
                return InitTask.circularConfig;
            }
        }
        return InitTask.linearConfig;
    }

    @Override
    @NonNull
    public final View createView(@NonNull final Context context, @NonNull final ViewConfig config) {
        // Uses the same type-to-view mapping as getDefaultConfig, so a config and its view always
        // match.
        if ("text".equals(config.type) || "text-reverse".equals(config.type)) {
            return new TextProgressView(context);
        } else if ("circular".equals(config.type) || "circular-reverse".equals(config.type)) {
            return new CircularProgressView(context);
        } else {
            return new LinearProgressView(context);
        }
    }

    public final void applyProgress(
        float percent,
        final int elapsed,
        final int duration
    ) {
        final ViewConfig config = this.config;
        if (config == null) {
            return;
        }

        // Any type ending in "reverse" counts, not only the three listed names.
        final boolean reverse = config.type != null && config.type.endsWith("reverse");
        final View view = this.view;
        if (view instanceof TextProgressView) {
            final TextProgressView progressView = (TextProgressView) view;
            // A zero duration shows empty text instead of a number.
            if (duration == 0) {
                progressView.setText("");
            } else {
                // Reverse shows the remaining seconds, clamped to at least 1: duration 5 and
                // elapsed 2 show 3, and elapsed 5 still shows 1.
                progressView.setRemaining(Math.max(1, reverse ? duration - elapsed : elapsed));
            }
        } else if (view instanceof CircularProgressView) {
            final CircularProgressView progressView = (CircularProgressView) view;
            if (reverse) {
                // The circular view gets the raw percent with remaining seconds when reversed, and
                // 100 minus the percent with elapsed seconds otherwise; for example, 30 becomes
                // 70.
                progressView.setProgress(percent, duration == 0 ? 0 : Math.max(1, duration - elapsed));
            } else {
                progressView.setProgress(100 - percent, elapsed);
            }
        } else if (view instanceof LinearProgressView) {
            final LinearProgressView progressView = (LinearProgressView) view;
            // Reverse fills the linear bar from full to empty.
            progressView.progress = reverse ? 100 - percent : percent;
            // postInvalidate queues a redraw, so this is safe to call off the UI thread.
            progressView.postInvalidate();
        }
    }

    public ProgressViewFactory() {
        super(null);
    }
}
