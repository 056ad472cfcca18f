/*
 * Switch callback for library logging. onGet reads libLogEnabled from the activity's logcat
 * config. onChange stores the new value there, passes it to IxtafenLog.setLibLog so it takes
 * effect, and then persists the config through saveToAdmin.
 */
package app.console;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;

public final class LogSwitchCallback implements SwitchCallback {
  public final IIxtafenConsoleActivity activity;

  public LogSwitchCallback(IIxtafenConsoleActivity ixtafenConsoleActivity) {
    this.activity = ixtafenConsoleActivity;
  }

  @Override
  public final void onChange(boolean enable) {
    activity
        .config.getLogCatConfig().libLogEnabled = enable;
    IxtafenLog.setLibLog(enable);
    activity
        .config.saveToAdmin();
  }

  @Override
  public final boolean onGet() {
    return activity
        .config.getLogCatConfig().libLogEnabled;
  }
}
