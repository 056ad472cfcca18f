/*
 * Supplies a layout resource id, creates a typed view and binds it.
 */
package app.feedback;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public interface ViewBinder<V extends View> {

    @LayoutRes
    int getLayoutId();

    @NonNull
    V createView();

    void bind();

}
