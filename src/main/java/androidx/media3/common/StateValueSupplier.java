/*
 * Holds a SimpleBasePlayer.State and, when get() is called, returns the result of m for kind 0 or
 * of f for any other kind.
 */
package androidx.media3.common;

public final class StateValueSupplier implements t8.l_2
{
    public final int kind;
    public final SimpleBasePlayer.State state;

    public StateValueSupplier(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.m(this.state);
            }
        }
        return SimpleBasePlayer.f(this.state);
    }
}
