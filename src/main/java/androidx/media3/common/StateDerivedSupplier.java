/*
 * Defers computing a value from a SimpleBasePlayer.State until get(), using e for kind 0 and n for
 * any other kind.
 */
package androidx.media3.common;

public final class StateDerivedSupplier implements t8.l_2 {
    public final int kind;
    public final SimpleBasePlayer.State state;

    public StateDerivedSupplier(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.e(this.state);
            }
        }
        return SimpleBasePlayer.n(this.state);
    }
}
