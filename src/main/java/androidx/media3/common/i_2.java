/*
 * Supplier that pairs a captured first object with one value. Kind 0 passes media metadata and
 * kind 1 a Size, each with a player state, to SimpleBasePlayer helpers. Other kinds give a class
 * and a data source factory to DefaultMediaSourceFactory.
 */
package androidx.media3.common;

import androidx.media3.common.util.Size;

import io.bidmachine.media3.datasource.DataSource;
import io.bidmachine.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class i_2 implements function.Supplier {
  public final int b;
  public final Object c;
  public final Object d;

  public i_2(int kind, Object state, Object value) {
    this.b = kind;
    this.c = state;
    this.d = value;
  }

  @Override
  public final Object get() {
    switch (this.b) {
      case 0:
        return SimpleBasePlayer.r((SimpleBasePlayer.State) this.c, (MediaMetadata) this.d);
      case 1:
        return SimpleBasePlayer.T((SimpleBasePlayer.State) this.c, (Size) this.d);
      default:
        return DefaultMediaSourceFactory.a_2.e((Class) this.c, (DataSource.Factory) this.d);
    }
  }
}
