/*
 * Postpones one of three static calls until get(), and kind chooses both the call and the types
 * that its two stored objects are cast to.
 */
package androidx.media3.common;

import android.view.SurfaceView;

import io.bidmachine.media3.datasource.DataSource;
import io.bidmachine.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class SupplierDispatcher implements t8.l_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public SupplierDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.t((SimpleBasePlayer.State)this.first, (SurfaceView)this.second);
            }
            case 1: {
                return com.google.android.exoplayer2.SimpleBasePlayer.w((com.google.android.exoplayer2.SimpleBasePlayer.State)this.first, (com.google.android.exoplayer2.PlaybackParameters)this.second);
            }
        }
        // Any kind besides 0 and 1 ends here, where first must be a Class and second a
        // DataSource.Factory, unlike the player-state pairs above.
        return DefaultMediaSourceFactory.a_2.b((Class)this.first, (DataSource.Factory)this.second);
    }
}
