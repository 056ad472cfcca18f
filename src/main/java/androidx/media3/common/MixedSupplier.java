/*
 * Defers one of four static SimpleBasePlayer calls until get(), and kind selects both the call and
 * the classes that its two stored objects are cast to.
 */
package androidx.media3.common;

import android.view.SurfaceView;

public final class MixedSupplier
implements t8.l_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public MixedSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.J((SimpleBasePlayer.State)this.first, (PlaybackParameters)this.second);
            }
            case 1: {
                return com.google.android.exoplayer2.SimpleBasePlayer.U((com.google.android.exoplayer2.SimpleBasePlayer.State)this.first, (com.google.android.exoplayer2.MediaMetadata)this.second);
            }
            case 2: {
                return io.bidmachine.media3.common.SimpleBasePlayer.i((io.bidmachine.media3.common.SimpleBasePlayer.State)this.first, (SurfaceView)this.second);
            }
        }
        // Kind 3 and any other value not matched above end here. Kinds 1, 2 and this one use
        // same-named classes from other packages, so first and second must match those types.
        return io.bidmachine.media3.common.SimpleBasePlayer.R((io.bidmachine.media3.common.SimpleBasePlayer.State)this.first, (io.bidmachine.media3.common.PlaybackParameters)this.second);
    }
}
