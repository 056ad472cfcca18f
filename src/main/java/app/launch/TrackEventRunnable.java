/*
 * Logs an event name together with a platforms value, then sends the name to Adjust as a new
 * AdjustEvent.
 */
package app.launch;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.log.IxtafenLog;

import kotlin.jvm.internal.Intrinsics;

public final class TrackEventRunnable implements Runnable {
  public final int mode;
  /**
   * This value only appears in the log line; it does not decide where the event is sent.
   */
  public final int platforms;
  public final Object payload;

  @Override
  public final void run() {
    // The constructor fixes the mode: 0 with a String event payload.
    switch (this.mode) {
      case 0: {
        int platforms = this.platforms;
        // The payload always holds the String given to the constructor, so this cast holds.
        String event = (String) this.payload;
        Intrinsics.checkNotNullParameter(event, "$event");
        IxtafenLog.i("2platforms=" + platforms + ",event=" + event);
        Adjust.trackEvent(new AdjustEvent(event));
        break;
      }
    }
  }

  public TrackEventRunnable(int platforms, String event) {
    mode = 0;
    this.platforms = platforms;
    this.payload = event;
  }
}
