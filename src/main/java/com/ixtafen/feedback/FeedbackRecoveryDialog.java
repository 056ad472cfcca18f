/*
 * Dialog shown before the main feedback dialog when saved content exists, with a recreate button
 * and an import button. Both buttons share onClick: feedback_recreate clears the stored content
 * first. Any click dismisses the dialog and then calls the listener given by Feedback.show, which
 * opens the main dialog.
 */
package com.ixtafen.feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackInstance;
import com.ixtafen.feedback.internal.Helper;

import support.Paddings;

public final class FeedbackRecoveryDialog extends Dialog implements View.OnClickListener {
    private final Feedback.Settings settings;
    private final View.OnClickListener listener;

    public FeedbackRecoveryDialog(@NonNull Context context, @NonNull Feedback.Settings settings, @NonNull View.OnClickListener listener) {
        super(context, settings.themeId);
        this.settings = settings;
        this.listener = listener;
        // No dismiss listener is set; the dialog ends through dismiss in onClick or a back press.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Adds nothing to Dialog.dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_recovery_dialog);

        final boolean isLarge = Helper.isSW600dp(getContext());
        final Paddings paddings = isLarge ? settings.sw600dpPaddings : settings.paddings;
        ViewGroup layout = findViewById(R.id.feedback_root_layout);
        layout.setPadding(
                Helper.dip2px(getContext(), paddings.left),
                Helper.dip2px(getContext(), paddings.top),
                Helper.dip2px(getContext(), paddings.right),
                Helper.dip2px(getContext(), paddings.bottom)
        );

        // Click handlers are set before the window check, so the buttons work even if window
        // sizing is skipped.
        findViewById(R.id.feedback_recreate).setOnClickListener(this);
        findViewById(R.id.feedback_import).setOnClickListener(this);
        final Window window = getWindow();
        if (null == window) return;

        // Same width rule as the other dialogs, with no landscape case. For example, sw600dp with
        // 20 dp each side gives min(380, 390) = 380.
        final int width = isLarge ?
                // 根据Padding调整宽度
                Math.min(380, (int) (350 + paddings.left + paddings.right))
                : // 屏幕sw小于sw600dp情况
                Math.min(320, (int) (290 + paddings.left + paddings.right));
        window.setLayout(Helper.dip2px(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(null);
        if (settings.debug) {
            View view = findViewById(R.id.feedback_debug_view);
            view.setBackgroundResource(R.drawable.feedabck_debug_border);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the recreate button clears content; feedback_import keeps it for the next dialog.
        if (v.getId() == R.id.feedback_recreate) {
            FeedbackInstance.getInst().cleanContent();
        }
        // Dismissing first removes this dialog before the listener opens the next one.
        dismiss();
        listener.onClick(v);
    }
}
