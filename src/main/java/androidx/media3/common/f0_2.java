/*
 * Deferred call that, when get() runs, passes a captured player state and float to a
 * SimpleBasePlayer helper. Kind 0 uses the androidx.media3 player and any other kind uses the
 * exoplayer2 one.
 */
package androidx.media3.common;

public final class f0_2 implements function.Supplier {
  public final int b;
  public final Object d;
  public final float c;

  public f0_2(Object state, float level, int kind) {
    this.b = kind;
    this.d = state;
    this.c = level;
  }

  @Override
  public final Object get() {
    switch (this.b) {
      case 0:
        return SimpleBasePlayer.v((SimpleBasePlayer.State) this.d, this.c);
      default:
        return com.google.android.exoplayer2.SimpleBasePlayer.l(
            (com.google.android.exoplayer2.SimpleBasePlayer.State) this.d, this.c);
    }
  }
}
