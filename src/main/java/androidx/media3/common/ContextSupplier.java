/*
 * Defers building a value until get() is called, then passes the stored source to one of three
 * static calls chosen by kind.
 */
package androidx.media3.common;

import android.content.Context;

import io.bidmachine.media3.exoplayer.ExoPlayer;
import io.bidmachine.media3.exoplayer.LoadControl;

public final class ContextSupplier implements t8.l_2 {
    public final int kind;
    public final Object source;

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.S((SimpleBasePlayer.State)this.source);
            }
            case 1: {
                return ExoPlayer.Builder.d((LoadControl)this.source);
            }
        }
        // Every kind other than 0 and 1 lands here, so source must then be a Context or the cast
        // throws ClassCastException.
        return ExoPlayer.Builder.m((Context)this.source);
    }

    public ContextSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
