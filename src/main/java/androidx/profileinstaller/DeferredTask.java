/*
 * Packs a deferred call into a Runnable: kind 0 sends target, code and argument to
 * DeviceProfileWriter.a, any other kind sends them to ListenerSet.a.
 */
package androidx.profileinstaller;

import com.google.android.exoplayer2.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

public final class DeferredTask implements Runnable {
  public final int kind;

  /**
   * Its runtime type must fit kind, a DeviceProfileWriter for 0 and a CopyOnWriteArraySet
   * otherwise, or run throws ClassCastException.
   */
  public final Object target;

  public final int code;

  public final Object argument;

  public DeferredTask(Object target, int code, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.code = code;
    this.argument = argument;
  }

  /** Runs the call selected by {@code kind}. */
  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        DeviceProfileWriter.a((DeviceProfileWriter) this.target, this.code, this.argument);
        return;
      }
      default: {
        ListenerSet.a((CopyOnWriteArraySet) this.target, this.code, (ListenerSet.Event) this.argument);
      }
    }
  }
}
