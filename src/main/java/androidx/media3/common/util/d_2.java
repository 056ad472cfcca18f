/*
 * Holds one of three static calls so it can be posted as a Runnable: sending a ListenerSet event
 * to a copy-on-write set of listeners, a y1_2 call, or a MediaSourceList.a_2 call. Each call also
 * gets the int kept in c.
 */
package androidx.media3.common.util;

import android.util.Pair;

import com.inmobi.media.y1_2;
import com.inmobi.media.ya_2;

import io.bidmachine.media3.exoplayer.MediaSourceList;

import java.util.concurrent.CopyOnWriteArraySet;

/** Runs one of several merged callbacks, chosen by {@code b}. */
public final class d_2 implements Runnable {
    public final int b;
    public final Object d;
    public final Object f;
    public final int c;

    /**
     * Here classId becomes the selector, target goes to d, argument to f and value to c. run casts
     * d and f without checks, so classId must match the object types passed.
     */
    public d_2(Object target, Object argument, int value, int classId) {
        this.b = classId;
        this.d = target;
        this.f = argument;
        this.c = value;
    }

    /**
     * Fixes the selector at 0, the listener-set case, and takes typed arguments instead of plain
     * objects: c keeps the int and f the event.
     */
    public d_2(CopyOnWriteArraySet copyOnWriteArraySet, int i, ListenerSet.Event event) {
        this.b = 0;
        this.d = copyOnWriteArraySet;
        this.c = i;
        this.f = event;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                ListenerSet.a((CopyOnWriteArraySet) this.d, this.c, (ListenerSet.Event) this.f);
                return;
            case 1:
                y1_2.a((y1_2) this.d, (ya_2) this.f, this.c);
                return;
            default:
                MediaSourceList.a_2.g((MediaSourceList.a_2) this.d, (Pair) this.f, this.c);
                return;
        }
    }
}
