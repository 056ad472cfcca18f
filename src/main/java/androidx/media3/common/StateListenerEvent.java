/*
 * Stores a SimpleBasePlayer.State for a ListenerSet.Event. invoke casts each listener to
 * Player.Listener and forwards both to H, q or i for kinds 0 to 2.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateListenerEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.H(this.state, (Player.Listener)listener);
                return;
            }
            case 1: {
                SimpleBasePlayer.q(this.state, (Player.Listener)listener);
                return;
            }
            case 2: {
                SimpleBasePlayer.i(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Kind 3 and any other value not matched above call Q, so an unexpected kind never skips
        // the call.
        SimpleBasePlayer.Q(this.state, (Player.Listener)listener);
    }

    public StateListenerEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
