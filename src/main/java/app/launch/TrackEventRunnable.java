package app.launch;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.log.IxtafenLog;
import com.inmobi.media.D1;

import pf.Intrinsics;

public final class TrackEventRunnable implements Runnable {
  public final int mode;
  public final int platforms;
  public final Object payload;

  @Override
  public final void run() {
    // The constructor fixes the mode: 0 with a String event payload, 1 with a D1 payload.
    switch (this.mode) {
      case 0: {
        int platforms = this.platforms;
        String event = (String) this.payload;
        Intrinsics.f(event, "$event");
        // platforms is only logged here; the event is tracked whatever its value.
        IxtafenLog.i("2platforms=" + platforms + ",event=" + event);
        Adjust.trackEvent(new AdjustEvent(event));
        break;
      }
      default: {
        D1 reportRequest = (D1) this.payload;
        D1.y(reportRequest, this.platforms);
      }
    }
  }

  public TrackEventRunnable(int platforms, String event) {
    mode = 0;
    this.platforms = platforms;
    this.payload = event;
  }

  public TrackEventRunnable(D1 reportRequest, int platforms) {
    this.mode = 1;
    this.payload = reportRequest;
    this.platforms = platforms;
  }
}
