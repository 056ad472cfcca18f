/*
 * Produces a value from one captured object when get() runs. Kind 0 asks SimpleBasePlayer for a
 * value derived from a state. Kind 1 builds through ExoPlayer.Builder from a renderers factory.
 * Other kinds read the AtomicBoolean's value at call time, boxed as a Boolean.
 */
package androidx.media3.common;

import io.bidmachine.media3.exoplayer.ExoPlayer;
import io.bidmachine.media3.exoplayer.RenderersFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public final class h0_2 implements function.Supplier {
  public final int b;
  public final Object c;

  public h0_2(Object source, int kind) {
    this.b = kind;
    this.c = source;
  }

  @Override
  public final Object get() {
    switch (this.b) {
      case 0:
        return SimpleBasePlayer.p((SimpleBasePlayer.State) this.c);
      case 1:
        return ExoPlayer.Builder.e((RenderersFactory) this.c);
      default:
        return ((AtomicBoolean) this.c).get();
    }
  }
}
