/*
 * Runnable that, for kind 3, casts its four captured values to a FragmentActivity and three
 * strings and opens the feedback dialog through FeedbackHelper. Other kinds do nothing.
 */
package androidx.media3.exoplayer.source;

import androidx.fragment.app.FragmentActivity;

import feedback.FeedbackHelper;

/**
 * Runs one deferred call chosen by kind on the captured values.
 */
public final class r_2 implements Runnable {
    /**
     * Kept as Object and cast only in run, so a value of the wrong type fails there with
     * ClassCastException rather than at construction.
     */
    public final Object activity;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public r_2(Object activity, Object first, Object second, Object third, int kind) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                // Opens the feedback dialog with the version name, app id and app secret.
                FeedbackHelper.show((FragmentActivity) this.activity, (String) this.first, (String) this.second, (String) this.third);
                return;
        }
    }
}
