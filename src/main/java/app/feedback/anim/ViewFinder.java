/*
 * Base for helpers that look up child views of one container by id, throwing NullPointerException
 * with "View is null" when no view has that id.
 */
package app.feedback.anim;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class ViewFinder<T extends ViewGroup> {
    public final T container;

    public ViewFinder(T container) {
        this.container = container;
    }

    @NonNull
    public final <TV extends View> TV findView(@IdRes int id) {
        TV view = container.findViewById(id);
        return Objects.requireNonNull(view, "View is null");
    }
}
