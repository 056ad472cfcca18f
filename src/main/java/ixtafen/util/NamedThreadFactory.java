/*
 * Creates plain threads numbered per factory from 1; the atomic counter gives each call a distinct
 * number even when threads are requested concurrently.
 */
package ixtafen.util;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "SampleKit-&lt;prefix&gt;-NN" so that pool threads can be recognised by name.
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final String namePrefix;
    public AtomicInteger threadCount = new AtomicInteger(1);

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // With prefix "Run" the first thread is SampleKit-Run-01; %02d only pads, so the hundredth
        // is SampleKit-Run-100.
        t.setName(String.format(Locale.getDefault(), "SampleKit-" + namePrefix + "-%02d", threadCount.getAndIncrement()));
        return t;
    }
}
