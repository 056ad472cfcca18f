/*
 * Binds a SimpleBasePlayer.State to a ListenerSet.Event that forwards the state with each listener
 * to c0 when kind is 0.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateFlagEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.c0(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Every other kind, whether 1 or any other value, calls f0.
        SimpleBasePlayer.f0(this.state, (Player.Listener)listener);
    }

    public StateFlagEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
