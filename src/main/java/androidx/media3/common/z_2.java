/*
 * Defers a query on a player state: get() hands the stored state and flag to one static
 * SimpleBasePlayer method, chosen by kind.
 */
package androidx.media3.common;

import functions.Supplier;

public final class z_2 implements Supplier {
    // selects which state query get() runs
    public final int b;
    public final SimpleBasePlayer.State c;
    public final boolean d;

    public z_2(SimpleBasePlayer.State state, boolean flag, int kind) {
        this.b = kind;
        this.c = state;
        this.d = flag;
    }

    @Override
    public final Object get() {
        // Any kind other than 0 or 1, negative values included, runs the default case.
        switch (this.b) {
            case 0:
                return SimpleBasePlayer.s(this.c, this.d);
            case 1:
                return SimpleBasePlayer.k0(this.c, this.d);
            default:
                return SimpleBasePlayer.a(this.c, this.d);
        }
    }
}
