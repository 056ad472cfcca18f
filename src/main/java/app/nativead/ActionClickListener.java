/*
 * Routes a view click by mode: mode 0 dismisses a NativeAdDialog target, mode 1 shows a
 * TestModeDialog for a console-activity target, and any other mode does nothing.
 */
package app.nativead;

import android.view.View;

import app.console.TestModeDialog;

import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The target is cast inside each case, so a target of the wrong type for its mode throws
        // ClassCastException only when clicked.
        switch (mode) {
            case 0:
                ((NativeAdDialog) target).dismiss();
                break;
            case 1:
                IIxtafenConsoleActivity activity = (IIxtafenConsoleActivity) target;
                new TestModeDialog(activity).show();
                break;
        }
    }
}
