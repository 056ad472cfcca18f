/*
 * Adapts a Kotlin callback that takes a nullable token to a Play services completion listener for
 * an ID token reload.
 */
package startup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the reloaded ID token to function, or null when the reload did not succeed.
 */
public final class ReloadCompleteListener implements OnCompleteListener<GetTokenResult> {
    public final Function1<String, Unit> function;

    public ReloadCompleteListener(Function1<String, Unit> function) {
        this.function = function;
    }

    @Override
    public final void onComplete(Task<GetTokenResult> task) {
        // A cancelled task is not successful either. getResult is read only on this branch because
        // it throws on a failed task.
        if (task.isSuccessful()) {
            function.invoke(task.getResult().getToken());
        } else {
            function.invoke(null);
        }
    }
}
