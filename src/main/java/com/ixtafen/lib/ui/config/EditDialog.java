/*
 * Shows a dialog in the ABTest_Dialog style with a text input and a confirm button. Each time it
 * is shown, its card pops in from 80% scale with an overshoot. DialogListener defines how the
 * typed text is delivered, and the public listener field is set by callers.
 */
package com.ixtafen.lib.ui.config;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.galnero.out.hidden.objects.R;

public final class EditDialog extends Dialog {
    public final CardView cardView;
    public final EditText dataInput;
    public DialogListener listener;

    public EditDialog(@NonNull IABTestActivity context) {
        super(context, R.style.ABTest_Dialog);
        // The findViewById calls below work only after setContentView has installed the layout.
        setContentView(LayoutInflater.from(context).inflate(R.layout.abtest_edit_dialog_layout, null));

        cardView = findViewById(R.id.cardView);
        dataInput = findViewById(R.id.etData);

        findViewById(R.id.btConfirm).setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 2));
    }


    @Override
    public void show() {
        super.show();
        // The scale is reset on every show, so repeated shows animate from 0.8 again rather than
        // staying at full size.
        cardView.setScaleX(0.8f);
        cardView.setScaleY(0.8f);
        // A ViewPropertyAnimator starts on its own, so no start call is needed.
        cardView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(new OvershootInterpolator());
    }

    public interface DialogListener {
        /**
         * The value typed, when the confirm button is pressed.
         */
        void onConfirm(String value);
    }
}
