/*
 * Captures a player, its state, two indices and a mode, so that a later get() runs one
 * SimpleBasePlayer helper with them. Kind 0 uses the androidx.media3 player and any other kind the
 * exoplayer2 player. Objects of the wrong type fail their casts only when get() runs, not at
 * construction.
 */
package androidx.media3.common;

public final class g0_2 implements function.Supplier {
  public final int b;
  public final Object g;
  public final Object h;
  public final int c;
  public final int d;
  public final int f;

  public g0_2(Object player, Object state, int startIndex, int endIndex, int mode, int kind) {
    this.b = kind;
    this.g = player;
    this.h = state;
    this.c = startIndex;
    this.d = endIndex;
    this.f = mode;
  }

  @Override
  public final Object get() {
    switch (this.b) {
      case 0:
        return SimpleBasePlayer.G((SimpleBasePlayer) this.g, (SimpleBasePlayer.State) this.h, this.c, this.d, this.f);
      default:
        return com.google.android.exoplayer2.SimpleBasePlayer.n((com.google.android.exoplayer2.SimpleBasePlayer) this.g,
            (com.google.android.exoplayer2.SimpleBasePlayer.State) this.h, this.c, this.d, this.f);
    }
  }
}
