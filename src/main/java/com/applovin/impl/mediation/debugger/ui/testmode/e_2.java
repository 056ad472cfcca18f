/*
 * A click handler for the event-check screen. Only kind 4 acts, and target must be that activity.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

import com.ixtafen.lib.ui.event.IIxtafenEventCheckedActivity;

/**
 * A click handler chosen by kind on target. Kind 4 closes the event-check screen.
 */
public final class e_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public e_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Any other kind leaves the click ignored.
            case 4:
                ((IIxtafenEventCheckedActivity) this.target).finish();
                return;
        }
    }
}
