/*
 * Forwards a compound button's new checked state to a console SwitchCallback, without passing on
 * the button itself.
 */
package widget;

import android.widget.CompoundButton;

import com.ixtafen.lib.console.imp.SwitchCallback;

/**
 * Hands each change of a console switch to its callback.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchCallback callback;

    public SwitchCheckListener(SwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also runs when setChecked changes the state from code, not only on taps.
        callback.onChange(isChecked);
    }
}
