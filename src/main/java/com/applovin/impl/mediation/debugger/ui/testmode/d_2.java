/*
 * One click handler type shared by two screens. kind says what target is, and a mismatched pair
 * fails with ClassCastException when clicked.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

import app.console.TestModeDialog;

import com.ixtafen.lib.ui.event.IIxtafenEventActivity;

/**
 * A click handler chosen by kind on target: kind 4 closes the console's test-mode dialog, kind 5
 * the event-log screen.
 */
public final class d_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                ((TestModeDialog) this.target).dismiss();
                return;
            // Any other kind makes the click do nothing.
            case 5:
                ((IIxtafenEventActivity) this.target).finish();
                return;
        }
    }
}
