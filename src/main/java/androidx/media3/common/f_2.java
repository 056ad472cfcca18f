/*
 * Default bodies for Player.Listener callbacks, written as static methods that take the listener
 * first and the event's values after it. Every method is empty, so calling any of them reads
 * nothing, changes nothing and returns at once. Parameter lists follow the event: single values
 * for simple state changes, a value plus an int reason where the change has a cause, and old and
 * new positions for discontinuities.
 */
package androidx.media3.common;

import androidx.annotation.Nullable;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;

import java.util.List;

public final class f_2 {

  public static void A(Player.Listener listener, int value) {}

  public static void B(Player.Listener listener, long value) {}

  public static void C(Player.Listener listener, long value) {}

  public static void D(Player.Listener listener, boolean value) {}

  public static void E(Player.Listener listener, boolean value) {}

  public static void F(Player.Listener listener, int first, int second) {}

  public static void G(Player.Listener listener, Timeline timeline, int reason) {}

  public static void H(Player.Listener listener, TrackSelectionParameters parameters) {}

  public static void I(Player.Listener listener, Tracks tracks) {}

  public static void J(Player.Listener listener, VideoSize videoSize) {}

  public static void K(Player.Listener listener, float volume) {}

  public static void a(Player.Listener listener, AudioAttributes audioAttributes) {}

  @UnstableApi
  public static void b(Player.Listener listener, int value) {}

  public static void c(Player.Listener listener, Player.Commands commands) {}

  public static void d(Player.Listener listener, CueGroup cueGroup) {}

  /**
   * The deprecated cue callback takes a raw List, unlike d, which takes a CueGroup.
   */
  @Deprecated
  @UnstableApi
  public static void e(Player.Listener listener, List list) {}

  public static void f(Player.Listener listener, DeviceInfo deviceInfo) {}

  public static void g(Player.Listener listener, int volume, boolean muted) {}

  /**
   * Receives the player together with its Events, the combined form of the individual callbacks
   * around it.
   */
  public static void h(Player.Listener listener, Player player, Player.Events events) {}

  public static void i(Player.Listener listener, boolean value) {}

  public static void j(Player.Listener listener, boolean value) {}

  @Deprecated
  @UnstableApi
  public static void k(Player.Listener listener, boolean value) {}

  public static void l(Player.Listener listener, long value) {}

  public static void m(Player.Listener listener, @Nullable MediaItem mediaItem, int reason) {}

  public static void n(Player.Listener listener, MediaMetadata mediaMetadata) {}

  @UnstableApi
  public static void o(Player.Listener listener, Metadata metadata) {}

  public static void p(Player.Listener listener, boolean playWhenReady, int reason) {}

  public static void q(Player.Listener listener, PlaybackParameters parameters) {}

  public static void r(Player.Listener listener, int value) {}

  public static void s(Player.Listener listener, int value) {}

  public static void t(Player.Listener listener, PlaybackException error) {}

  public static void u(Player.Listener listener, @Nullable PlaybackException error) {}

  @Deprecated
  @UnstableApi
  public static void v(Player.Listener listener, boolean playWhenReady, int playbackState) {}

  public static void w(Player.Listener listener, MediaMetadata mediaMetadata) {}

  @Deprecated
  @UnstableApi
  public static void x(Player.Listener listener, int reason) {}

  /**
   * Gets both the previous and the new position along with the reason; like the rest, it ignores
   * them.
   */
  public static void y(Player.Listener listener, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

  public static void z(Player.Listener listener) {}
}
