/*
 * Click handler whose behavior is picked by an integer type set at construction. For type 0 it
 * casts the stored target to a console activity and finishes it. Any other type does nothing.
 */
package app.console;

import android.view.View;

import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;

public final class ActionClickListener implements
  android.view.View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener(Object target,
                               int type) {
      this.type = type;
      this.target = target;
    }

    @Override
    public final void onClick(View view) {
    	switch (type) {
    		case 0: {
          // The cast throws ClassCastException unless the target is a console activity, so type 0
          // requires one.
          IIxtafenConsoleActivity activity = (com.ixtafen.lib.ui.console.IIxtafenConsoleActivity) target;
    		  int i = com.ixtafen.lib.ui.console.IIxtafenConsoleActivity.DEFAULT_VALUE;
      		activity.finish();
    		}
    		break;
    	}
    }
}
