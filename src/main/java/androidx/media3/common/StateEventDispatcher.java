/*
 * Turns a SimpleBasePlayer.State into a ListenerSet.Event whose invoke passes the state and the
 * listener, cast to Player.Listener, to P, F, X or h for kind 0, 1, 2 or anything else.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateEventDispatcher
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.P(this.state, (Player.Listener)listener);
                return;
            }
            case 1: {
                SimpleBasePlayer.F(this.state, (Player.Listener)listener);
                return;
            }
            case 2: {
                SimpleBasePlayer.X(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Any kind outside 0 to 2 falls through to h rather than failing.
        SimpleBasePlayer.h(this.state, (Player.Listener)listener);
    }

    public StateEventDispatcher(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
