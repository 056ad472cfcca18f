/*
 * Wraps a SimpleBasePlayer.State as a ListenerSet.Event that, on invoke, passes the state and the
 * listener to z for kind 0 or to b0 otherwise.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateCallbackEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.z(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Every nonzero kind ends here, not only 1.
        SimpleBasePlayer.b0(this.state, (Player.Listener)listener);
    }

    public StateCallbackEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
