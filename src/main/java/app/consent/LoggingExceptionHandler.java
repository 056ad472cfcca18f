/*
 * Uncaught-exception handler that logs the crash and then passes the same thread and throwable on
 * to the handler it wraps.
 */
package app.consent;

import androidx.annotation.NonNull;

import com.ixtafen.lib.log.IxtafenLog;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public LoggingExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        IxtafenLog.e("发生崩溃", e);
        // Delegating keeps the wrapped handler's behaviour, so that handler must be non-null or
        // this call throws.
        previousHandler.uncaughtException(t, e);
    }
}
