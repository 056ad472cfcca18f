/*
 * A click listener whose handler reads RateDialog.state and takes no further action.
 */
package app.ui2;

import android.view.View;

public final class BlankClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = RateDialog.state;
    }
}
