/*
 * Tips dialog opened by Feedback.showTips. It keeps its arguments until onCreate, lays out the
 * window from Settings the way FeedbackDialog does, then hands everything to a
 * DialogControllerForTips. Dismissal calls the controller's onDestroy.
 */
package com.ixtafen.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.DialogControllerForTips;
import com.ixtafen.feedback.internal.Helper;

import support.Paddings;

public class FeedbackTipsDialog extends Dialog implements DialogInterface.OnDismissListener {
    private final Feedback.Settings settings;

    private final String verName, appId, appSecret;
    private final FeedbackLifecycleFragment fragment;
    private final Feedback.Listener listener;

    private DialogControllerForTips controller;

    public FeedbackTipsDialog(@NonNull Context context,
                       @NonNull String verName,
                       @NonNull String appId,
                       @NonNull String appSecret,
                       @NonNull Feedback.Settings settings,
                       @NonNull FeedbackLifecycleFragment fragment,
                       @Nullable Feedback.Listener listener) {
        super(context, settings.themeId);
        this.settings = settings;
        this.verName = verName;
        this.appId = appId;
        this.appSecret = appSecret;
        this.fragment = fragment;
        this.listener = listener;
        // Outside touches do not close it; every dismissal goes to onDismiss.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_tips_dialog);
        final Window window = getWindow();
        if (null == window) return;
        final boolean isLarge = Helper.isSW600dp(getContext());
        // sw600dp screens use the large padding set.
        final Paddings paddings = isLarge ? settings.sw600dpPaddings : settings.paddings;
        ViewGroup layout = findViewById(R.id.feedback_root_layout);
        layout.setPadding(
                Helper.dip2px(getContext(), paddings.left),
                Helper.dip2px(getContext(), paddings.top),
                Helper.dip2px(getContext(), paddings.right),
                Helper.dip2px(getContext(), paddings.bottom)
        );
        // 根据Padding调整宽度
        int width = isLarge ?
                // 屏幕sw大于sw600dp情况
                Math.min(380, (int) (350 + paddings.left + paddings.right))
                : // 屏幕sw小于sw600dp情况
                Math.min(320, (int) (290 + paddings.left + paddings.right));

        // width is in dp. For example, a narrow screen with 5 dp each side gives min(320, 290 +
        // 10) = 300.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Landscape width is min(420, 400 + left + right). The height is capped at 420 dp, in px,
        // only when the app area is taller; otherwise it wraps content. Unlike FeedbackDialog, no
        // short-screen flag is passed to the controller.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 根据Padding重新调整宽度
            width = Math.min(420, (int) (400 + paddings.left + paddings.right));
            // 根据容器高度限制Dialog高度
            int containerHeight = Helper.getAppScreenHeight(window);
            int targetSize = Helper.dip2px(getContext(), 420);
            if (containerHeight > targetSize) {
                height = targetSize;
            }
        }

        // 启动controller
        controller = new DialogControllerForTips(this, verName, appId, appSecret, fragment, settings, listener);
        // Window相关设置
        window.setLayout(Helper.dip2px(getContext(), width), height);
        // A null background removes the theme's window background.
        window.setBackgroundDrawable(null);
        // Debug mode makes the debug view visible with the border drawable.
        if (settings.debug) {
            View view = findViewById(R.id.feedback_debug_view);
            view.setBackgroundResource(R.drawable.feedabck_debug_border);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the tips controller on any dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.onDestroy();
    }
}
