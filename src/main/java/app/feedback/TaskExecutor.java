/*
 * Pairs a single-thread executor for background work with a Handler on the main looper. Tasks
 * given to executor run one at a time in submission order, while postToMain and execute bring
 * results back to the main thread.
 */
package app.feedback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One dialog's background worker and its way back to the main thread.
 */
public final class TaskExecutor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs r at once when called on the main thread, else posts it there.
     */
    public final void postToMain(Runnable r) {
        // Comparing loopers tells whether the caller is on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Posts r to the main thread, to run after what is already queued there.
     */
    public final void execute(Runnable r) {
        // Unlike postToMain, this posts even from the main thread, so r never runs inside the
        // caller's own stack.
        mainHandler.post(r);
    }
}
