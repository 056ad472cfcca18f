/*
 * Supplies a playback session manager from a factory call on each get(): kind 0 uses the androidx
 * media3 DefaultPlaybackSessionManager.a(), any other kind the bidmachine media3 one.
 */
package androidx.media3.exoplayer.analytics;

import function.Supplier;

public final class r0_2 implements Supplier {
    // Selects which session manager is created.
    public final int b;

    public r0_2(int kind) {
        this.b = kind;
    }

    @Override // function.Supplier
    public final Object get() {
        switch (this.b) {
            case 0:
                return DefaultPlaybackSessionManager.a();
            default:
                return io.bidmachine.media3.exoplayer.analytics.DefaultPlaybackSessionManager.a();
        }
    }
}
