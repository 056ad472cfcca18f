/*
 * Adapts a Kotlin callback to a Play services cancel listener for a token reload.
 */
package startup;

import com.google.android.gms.tasks.OnCanceledListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A cancelled token reload hands null to function.
 */
public final class ReloadCanceledListener implements OnCanceledListener {
    public final Function1<String, Unit> function;

    public ReloadCanceledListener(Function1<String, Unit> function) {
        this.function = function;
    }

    @Override
    public final void onCanceled() {
        // null is also what ReloadCompleteListener passes on failure.
        function.invoke(null);
    }
}
