/*
 * Postpones a call until get(). Kind 0 passes a SimpleBasePlayer.State and
 * TrackSelectionParameters to g, while any other kind hands a DefaultMediaSourceFactory.a_2 and a
 * DataSource.Factory to a_2.a.
 */
package androidx.media3.common;

import io.bidmachine.media3.datasource.DataSource;
import io.bidmachine.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class TrackParametersSupplier implements t8.l_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public TrackParametersSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.g((SimpleBasePlayer.State)this.first, (TrackSelectionParameters)this.second);
            }
        }
        // Here first must be an a_2 instance, not a State, and a mismatch throws
        // ClassCastException on the cast.
        return DefaultMediaSourceFactory.a_2.a((DefaultMediaSourceFactory.a_2)this.first, (DataSource.Factory)this.second);
    }
}
