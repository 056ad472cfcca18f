package androidx.core.content.res;

import android.view.ViewGroup;

import app.feedback.ViewBinder;

/**
 * Runs one of a fixed set of calls, chosen by b, passing c and d_4 cast to the types that case
 * expects. The pair must match the case. A mismatch is only caught as a ClassCastException when
 * run() executes, not when the object is built.
 */
public final class a_2 implements Runnable {
    public final int b;

    public final Object c;

    public final Object d_4;

    /**
     * i selects the case.
     */
    public a_2(int i, Object obj, Object obj2) {
        this.b = i;
        this.c = obj;
        this.d_4 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 9:
                ((ViewGroup) this.c).removeView(((ViewBinder) this.d_4).createView());
                return;
        }
    }
}
