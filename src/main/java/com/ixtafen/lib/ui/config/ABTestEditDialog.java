/*
 * A dialog with an edit field and a confirm button, using the ABTest_Dialog style. Each time it is
 * shown, its card grows from 80% to full size with an overshoot animation. The confirm click goes
 * to an h_2 built from this dialog and 1; callers set listener and can read editText.
 */
package com.ixtafen.lib.ui.config;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.applovin.impl.adview.activity.b.h_2;

public class ABTestEditDialog extends Dialog {
    public interface OnEditDialogListener {
        void onConfirm(String value);
    }

    public final EditText editText;
    public final CardView cardView;
    public OnEditDialogListener listener;

    public ABTestEditDialog(@NonNull Context context) {
        super(context, R.style.ABTest_Dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.abtest_edit_dialog_layout, null);
        setContentView(contentView);
        cardView = (CardView) findViewById(R.id.cardView);
        editText = (EditText) findViewById(R.id.etData);
        View confirmView = findViewById(R.id.btConfirm);
        confirmView.setOnClickListener(new h_2(this,1));
    }

    @Override
    public void show() {
        super.show();

        // The scale is reset after super.show on every call, so each showing starts small; the
        // animator starts on its own without start().
        cardView.setScaleX(0.8f);
        cardView.setScaleY(0.8f);
        cardView.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator());
    }
}
