package com.applovin.mediation.nativeAds;

import android.view.View;

import com.ixtafen.lib.ui.config.EditDialog;

/**
 * A click handler chosen by kind on target. Kind 2: the confirm button of the A/B screen's edit
 * dialog.
 */
public final class a_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                // The typed value goes to the row's listener, then the dialog closes.
                EditDialog dialog = (EditDialog) this.target;
                dialog.listener.onConfirm(dialog.dataInput.getText().toString());
                dialog.dismiss();
                return;
            }
        }
    }
}
