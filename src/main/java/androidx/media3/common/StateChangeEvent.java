/*
 * Wraps a SimpleBasePlayer.State as a ListenerSet.Event, and invoke casts the listener to
 * Player.Listener and forwards both to one of three static SimpleBasePlayer methods chosen by
 * kind.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateChangeEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.g0(this.state, (Player.Listener)listener);
                return;
            }
            case 1: {
                SimpleBasePlayer.y(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Reached for kind 2 and for any kind other than 0 or 1.
        SimpleBasePlayer.M(this.state, (Player.Listener)listener);
    }

    public StateChangeEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
