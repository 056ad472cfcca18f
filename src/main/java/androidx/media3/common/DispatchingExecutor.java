/*
 * An Executor whose dispatch is picked by kind: 0 hands each runnable to SimpleBasePlayer together
 * with the player target, and any other kind posts it to a Handler target.
 */
package androidx.media3.common;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class DispatchingExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DispatchingExecutor(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                SimpleBasePlayer.d((SimpleBasePlayer) this.target, runnable);
                return;
            default:
                ((Handler) this.target).post(runnable);
                return;
        }
    }
}
