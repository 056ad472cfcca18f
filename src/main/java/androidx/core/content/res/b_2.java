/*
 * Packs a target object and an int so a single Runnable type can forward both to a static helper
 * chosen by a type code. Code 0 goes to ResourcesCompat.FontCallback.a, 1 to D5.a and 2 to u.b,
 * and every other code to AudioFocusManager.a_2.a.
 */
package androidx.core.content.res;

import com.inmobi.media.D5;
import com.inmobi.media.s1_2;
import com.inmobi.media.u;

import io.bidmachine.media3.exoplayer.AudioFocusManager;

public final class b_2 implements Runnable {
    public final Object d;

    public final int b;

    public final int c;

    public b_2(Object target, int value, int type) {
        this.b = type;
        this.d = target;
        this.c = value;
    }

    /**
     * This form fixes the type code to 2, so run() always passes value and callback to u.b.
     */
    public b_2(int value, s1_2 callback) {
        this.b = 2;
        this.c = value;
        this.d = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 0:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.d, this.c);
                return;
            case 1:
                D5.a((D5) this.d, this.c);
                return;
            case 2:
                u.b(this.c, (s1_2) this.d);
                return;
            default:
                AudioFocusManager.a_2.a((AudioFocusManager.a_2) this.d, this.c);
                return;
        }
    }
}
