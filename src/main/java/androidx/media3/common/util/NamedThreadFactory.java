/*
 * ThreadFactory that passes each runnable to Util.e, with the name given at construction, and
 * returns whatever thread that call gives back.
 */
package androidx.media3.common.util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return Util.e(runnable, this.threadName);
    }
}
