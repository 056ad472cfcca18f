/*
 * Turns a failed Play services task into a call of a Kotlin String callback, so Kotlin code can
 * treat a failure as a null result without handling an Exception.
 */
package callback;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A failed task hands null to function; the exception is not forwarded.
 */
public final class FailureListener implements OnFailureListener {
    public final Function1<String, Unit> function;

    public FailureListener(Function1<String, Unit> function) {
        this.function = function;
    }

    @Override
    public final void onFailure(Exception exception) {
        function.invoke(null);
    }
}
