/*
 * Binds a SimpleBasePlayer.State to a ListenerSet.Event whose invoke passes the state and the
 * listener, cast to Player.Listener, to D for kind 0, to L for kind 1 and to w otherwise.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateNotifyEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.D(this.state, (Player.Listener)listener);
                return;
            }
            case 1: {
                SimpleBasePlayer.L(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Any kind besides 0 and 1 reaches w.
        SimpleBasePlayer.w(this.state, (Player.Listener)listener);
    }

    public StateNotifyEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
