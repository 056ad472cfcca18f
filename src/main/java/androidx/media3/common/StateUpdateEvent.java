/*
 * Binds a SimpleBasePlayer.State to a ListenerSet.Event whose invoke forwards the state and the
 * listener, cast to Player.Listener, to V for kind 0 or to b for kind 1.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateUpdateEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.V(this.state, (Player.Listener)listener);
                return;
            }
            case 1: {
                SimpleBasePlayer.b(this.state, (Player.Listener)listener);
                return;
            }
        }
        // All other kinds, 2 included, call I.
        SimpleBasePlayer.I(this.state, (Player.Listener)listener);
    }

    public StateUpdateEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
