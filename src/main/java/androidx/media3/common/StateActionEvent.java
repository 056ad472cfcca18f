/*
 * Adapts a SimpleBasePlayer.State into a ListenerSet.Event. Each invoke hands the stored state and
 * the given listener, cast to Player.Listener, to one of four static SimpleBasePlayer methods
 * picked by kind.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

public final class StateActionEvent
implements ListenerSet.Event {
    public final int kind;
    public final SimpleBasePlayer.State state;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.A(this.state, (Player.Listener)listener);
                return;
            }
            case 1: {
                SimpleBasePlayer.d0(this.state, (Player.Listener)listener);
                return;
            }
            case 2: {
                SimpleBasePlayer.i0(this.state, (Player.Listener)listener);
                return;
            }
        }
        // Kind 3 and any other unmatched kind fall through to h0.
        SimpleBasePlayer.h0(this.state, (Player.Listener)listener);
    }

    public StateActionEvent(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
