/*
 * Holds a single untyped value that is used in one of two ways, depending on the caller. As a list
 * of PathTrim, applyTransforms trims a path with each visible entry. As a Uri, then() acts as a
 * Task continuation that attaches an App Check result as the URI fragment. The no-argument
 * constructor starts with an empty list, and get() returns whatever value holds.
 */
package app.deps;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.net.Uri;
import android.util.Log;

import app.task.TaskResult;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.internal.GenericIdpActivity;

import app.auth.IdpHelper;

import app.shapes.PathTrim;

import java.util.ArrayList;
import java.util.List;

import app.paths.PathUtils;

public final class IdpTokenContinuation implements DependencyProvider, Continuation {
    public Object value;

    @Override
    public final Object get() {
        return this.value;
    }

    // Applies every visible trim in the list to the path, last one first
    public void applyTransforms(Path path) {
        // The loop walks from the end, so the last entry is applied first. Start and end are
        // scaled from percent and offset from degrees; for example 25, 75 and 90 become 0.25, 0.75
        // and 0.25.
        for (int i = ((List) this.value).size() - 1; i >= 0; i--) {
            PathTrim transform = (PathTrim) ((List) this.value).get(i);
            PathMeasure pathMeasure = PathUtils.pathMeasure;
            if (transform != null && !transform.hidden) {
                PathUtils.applyTrimPath(path, transform.start.floatValue() / 100.0f, transform.end.floatValue() / 100.0f, transform.offset.floatValue() / 360.0f);
            }
        }
    }

    public IdpTokenContinuation() {
        this.value = new ArrayList();
    }

    public IdpTokenContinuation(Object object) {
        this.value = object;
    }

    @Override
    public final Object then(Task task) {
        // then() needs value to be a Uri; a list here would throw ClassCastException.
        Uri uri = (Uri) this.value;
        IdpHelper idpHelper = GenericIdpActivity.d;
        Uri.Builder buildUpon = uri.buildUpon();
        // When the task itself failed, only the error is logged and the URI comes back without a
        // fragment.
        if (!task.isSuccessful()) {
            Log.e("GenericIdpActivity", "Unexpected error getting App Check token: ".concat(String.valueOf(task.getException().getMessage())));
        } else {
            TaskResult taskResult = (TaskResult) task.getResult();
            if (taskResult.getException() != null) {
                Log.w("GenericIdpActivity", "Error getting App Check token; using placeholder token instead. Error: ".concat(String.valueOf(taskResult.getException())));
            }
            // The fragment is set even when the result carries an exception. String.valueOf turns
            // a null message into the text "null", and any earlier fragment is replaced.
            buildUpon.fragment("fac=".concat(String.valueOf(taskResult.getErrorMessage())));
        }
        return buildUpon.build();
    }
}
