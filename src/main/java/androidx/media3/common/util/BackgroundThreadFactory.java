/*
 * ThreadFactory that hands each new thread request to Util.b, together with the thread name fixed
 * when the factory was built.
 */
package androidx.media3.common.util;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
    public final String threadName;

    public BackgroundThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return Util.b(runnable, this.threadName);
    }
}
