/*
 * Supplier whose get() forwards two captured objects to one of five static helpers. Kinds 0 to 2
 * pass a player state and a SurfaceHolder to the SimpleBasePlayer of three player libraries. Kind
 * 3 passes a state and track selection parameters, and any other kind passes a class and a data
 * source factory to DefaultMediaSourceFactory.
 */
package androidx.media3.common;

import android.view.SurfaceHolder;

import io.bidmachine.media3.datasource.DataSource;
import io.bidmachine.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class h_2 implements function.Supplier {
  public final int b;
  public final Object d;
  public final Object c;

  /**
   * Here kind comes first in the arguments; d holds the first object and c the second.
   */
  public h_2(int kind, Object state, Object holder) {
    this.b = kind;
    this.d = state;
    this.c = holder;
  }

  @Override
  public final Object get() {
    switch (this.b) {
      case 0:
        return SimpleBasePlayer.W((SimpleBasePlayer.State) this.d, (SurfaceHolder) this.c);
      case 1:
        return com.google.android.exoplayer2.SimpleBasePlayer.r(
            (com.google.android.exoplayer2.SimpleBasePlayer.State) this.d, (SurfaceHolder) this.c);
      case 2:
        return io.bidmachine.media3.common.SimpleBasePlayer.Q(
            (io.bidmachine.media3.common.SimpleBasePlayer.State) this.d, (SurfaceHolder) this.c);
      case 3:
        return io.bidmachine.media3.common.SimpleBasePlayer.l(
            (io.bidmachine.media3.common.SimpleBasePlayer.State) this.d,
            (io.bidmachine.media3.common.TrackSelectionParameters) this.c);
      default:
        return DefaultMediaSourceFactory.a_2.c((Class) this.d, (DataSource.Factory) this.c);
    }
  }
}
