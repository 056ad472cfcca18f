package app.ui;

import android.view.View;

/**
 * Forwards clicks to the owner's click action, if one is set.
 */
public final class ClickForwarder implements View.OnClickListener {

  public final ActivityScreen owner;

  public ClickForwarder(ActivityScreen owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // The action is read at click time, so a later change to clickAction applies; null makes the
    // click a no-op.
    ActivityScreen.ClickAction action = owner.clickAction;
    if (action != null) {
      action.perform();
    }
  }
}
