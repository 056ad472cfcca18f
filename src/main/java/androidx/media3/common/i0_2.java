/*
 * Deferred call that hands a player, its state, a list and an index to a SimpleBasePlayer helper
 * when get() runs. Kind 0 targets androidx.media3 and other kinds exoplayer2. The list is kept by
 * reference, so changes made to it before get() are seen.
 */
package androidx.media3.common;

import java.util.List;

public final class i0_2 implements function.Supplier {
  public final int b;
  public final Object f;
  public final Object g;
  public final List c;
  public final int d;

  public i0_2(Object player, Object state, List list, int index, int kind) {
    this.b = kind;
    this.f = player;
    this.g = state;
    this.c = list;
    this.d = index;
  }

  @Override
  public final Object get() {
    switch (this.b) {
      case 0:
        return SimpleBasePlayer.c((SimpleBasePlayer) this.f, (SimpleBasePlayer.State) this.g, this.c, this.d);
      default:
        return com.google.android.exoplayer2.SimpleBasePlayer.Q((com.google.android.exoplayer2.SimpleBasePlayer) this.f,
            (com.google.android.exoplayer2.SimpleBasePlayer.State) this.g, this.c, this.d);
    }
  }
}
