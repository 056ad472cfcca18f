/*
 * Secondary dialog opened from a parent DialogControllerForMain and laid out from the same
 * Settings. onCreate creates a DialogControllerForInApp for itself and the parent controller, then
 * pads the root layout and sizes the window. Dismissing it calls that controller's onDestroy.
 */
package com.ixtafen.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.DialogControllerForInApp;
import com.ixtafen.feedback.internal.DialogControllerForMain;
import com.ixtafen.feedback.internal.Helper;

import support.Paddings;

public class FeedbackInAppDialog extends Dialog implements DialogInterface.OnDismissListener {
    private final DialogControllerForMain parentController;
    private final Feedback.Settings settings;

    private DialogControllerForInApp controller;

    public FeedbackInAppDialog(@NonNull Context context,
                        @NonNull DialogControllerForMain parentController,
                        @NonNull Feedback.Settings settings) {
        super(context, settings.themeId);
        this.parentController = parentController;
        this.settings = settings;
        // Outside touches do not close it; every dismissal goes to onDismiss.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_in_app_dialog);
        // 启动controller
        controller = new DialogControllerForInApp(this, parentController);
        // The controller already exists here, so onDismiss can release it even when there is no
        // window and setup stops.
        final Window window = getWindow();
        if (null == window) return;
        final boolean isLarge = Helper.isSW600dp(getContext());
        final Paddings paddings = isLarge ? settings.sw600dpPaddings : settings.paddings;
        ViewGroup layout = findViewById(R.id.feedback_root_layout);
        layout.setPadding(
                Helper.dip2px(getContext(), paddings.left),
                Helper.dip2px(getContext(), paddings.top),
                Helper.dip2px(getContext(), paddings.right),
                Helper.dip2px(getContext(), paddings.bottom)
        );
        // Forces the root layout to wrap its content in height, whatever the layout file sets.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
        // 根据Padding调整宽度
        int width = isLarge ?
                // 屏幕sw大于sw600dp情况
                Math.min(380, (int) (350 + paddings.left + paddings.right))
                : // 屏幕sw小于sw600dp情况
                Math.min(320, (int) (290 + paddings.left + paddings.right));

        // Landscape only widens the dialog to min(420, 400 + left + right), for example 420 with
        // 10 dp each side; unlike FeedbackDialog, the height is never capped.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 根据Padding重新调整宽度
            width = Math.min(420, (int) (400 + paddings.left + paddings.right));
        }
        // Window相关设置
        window.setLayout(Helper.dip2px(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null background removes the theme's window background.
        window.setBackgroundDrawable(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.onDestroy();
    }
}
