/*
 * Switch callback that ties a debug toggle to the console activity's config. onGet reads the debug
 * flag. onChange sets it and then persists the whole config through saveToAdmin.
 */
package app.console;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;

public final class DebugSwitchCallback implements SwitchCallback {
  public final IIxtafenConsoleActivity activity;

  public DebugSwitchCallback(IIxtafenConsoleActivity ixtafenConsoleActivity) {
    this.activity = ixtafenConsoleActivity;
  }

  @Override
  public final void onChange(boolean enable) {
    activity
        .config.setDebug(enable);
    activity
        .config.saveToAdmin();
  }

  @Override
  public final boolean onGet() {
    return activity
        .config.isDebug();
  }
}
