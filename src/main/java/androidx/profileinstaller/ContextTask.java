package androidx.profileinstaller;

import android.content.Context;
import android.widget.Toast;

/**
 * Runs one of the jobs that need a Context; kind chooses which.
 */
public final class ContextTask implements Runnable {
  public final int kind;

  public final Context context;

  public ContextTask(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public final void run() {
    // Kind 1 shows a toast.
    switch (this.kind) {
      case 1: {
        Context toastContext = this.context;
        // Toast.makeText needs a thread with a Looper, so this kind must run on the main thread or
        // on another looper thread.
        Toast.makeText(toastContext, com.ixtafen.lib.sdk.R.string.feedback_permission_denied, Toast.LENGTH_SHORT).show();
        return;
      }
    }
  }
}
