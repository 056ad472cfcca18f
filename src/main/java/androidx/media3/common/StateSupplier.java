/*
 * Defers one of three static SimpleBasePlayer helpers on the captured state until get() is called:
 * kind 0 calls j, 1 calls u, and every other kind calls e0.
 */
package androidx.media3.common;

import function.Supplier;

public final class StateSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;

    public StateSupplier(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.j(this.state);
            case 1:
                return SimpleBasePlayer.u(this.state);
            default:
                return SimpleBasePlayer.e0(this.state);
        }
    }
}
