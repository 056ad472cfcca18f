/*
 * Captures a player state and an index so that a static SimpleBasePlayer helper runs only when
 * get() is called; kind 0 uses the media3 class, and any other kind uses the io.bidmachine copy.
 */
package androidx.media3.common;

import function.Supplier;

public final class PlayerStateSupplier implements Supplier {
    public final int kind;
    public final Object state;
    public final int index;

    /**
     * The argument order (state, index, kind) differs from the field order.
     */
    public PlayerStateSupplier(Object state, int index, int kind) {
        this.kind = kind;
        this.state = state;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.U((SimpleBasePlayer.State) this.state, this.index);
            default:
                return io.bidmachine.media3.common.SimpleBasePlayer.I((io.bidmachine.media3.common.SimpleBasePlayer.State) this.state, this.index);
        }
    }
}
