package app.dispatch;

import com.inmobi.media.D5;

/**
 * Dispatcher that forwards two String arguments to a static method of
 * {@link D5}. The concrete method is chosen via {@link #mode}.
 */
public final class TwoArgTask implements Runnable {
    public final int mode;
    public final D5 target;
    public final String firstArg;
    public final String secondArg;

    public TwoArgTask(D5 target, String firstArg, String secondArg, int mode) {
        this.mode = mode; this.target = target; this.firstArg = firstArg; this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Mode 0 calls D5.a and any other value calls D5.e; both receive the two strings in
        // constructor order, first then second.
        switch (mode) {
            case 0: D5.a(target, firstArg, secondArg); break;
            default: D5.e(target, firstArg, secondArg); break;
        }
    }
}
