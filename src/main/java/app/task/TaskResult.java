/*
 * Abstract result whose subclasses supply an optional exception and a non-null error message.
 */
package app.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TaskResult {

    @Nullable
    public abstract Exception getException();

    @NonNull
    public abstract String getErrorMessage();

}
