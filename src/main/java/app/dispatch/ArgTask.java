package app.dispatch;

import com.inmobi.media.D5;

/**
 * Dispatcher that forwards one String argument to a static method of
 * {@link D5}. The concrete method is chosen via {@link #mode}.
 */
public final class ArgTask implements Runnable {
    public final int mode;
    public final D5 target;
    public final String text;

    public ArgTask(D5 target, String text, int mode) {
        this.mode = mode; this.target = target; this.text = text;
    }

    @Override
    public final void run() {
        // Mode 0 calls D5.b; every other value, including negatives, falls to D5.a with the same
        // target and text.
        switch (mode) {
            case 0: D5.b(target, text); break;
            default: D5.a(target, text); break;
        }
    }
}
