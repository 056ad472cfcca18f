/*
 * Static entry points that open the feedback dialogs on a FragmentActivity. The shorter show and
 * showTips overloads read the app id and secret from string resources when they are not given,
 * then pass down to the six-argument versions. Those versions replace a null Settings with a
 * default, check the required arguments, attach a FeedbackLifecycleFragment through
 * requireFragment, and build and show the dialog. show first asks the shared FeedbackInstance
 * whether saved content exists; if it does, a FeedbackRecoveryDialog appears and the
 * FeedbackDialog opens only after one of its buttons is clicked. showTips always opens a
 * FeedbackTipsDialog directly, and one Settings instance is handed to every dialog built from a
 * call.
 */
package com.ixtafen.feedback;

import android.app.Dialog;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackInstance;

import java.util.Map;
import java.util.Objects;

import support.Paddings;

/**
 * 反馈Dialog
 */
public final class Feedback {
    /**
     * 回调{@link Listener#feedback(int)}时的状态：已提交反馈
     */
    public static final int STATE_SUBMITTED = 0;
    /**
     * 回调{@link Listener#feedback(int)}时的状态：未提交反馈
     */
    public static final int STATE_NOT_SUBMITTED = 1;

    public static final String IN_APP_MODE_ID = "xd45kd8jfn661jqa";
    public static final String IN_APP_SCENE_ID = "i75prmjxx42t7mya";

    /**
     * Limits annotated ints to STATE_SUBMITTED or STATE_NOT_SUBMITTED, the values
     * Listener.feedback receives.
     */
    @IntDef({STATE_SUBMITTED, STATE_NOT_SUBMITTED})
    public @interface State {}

    /**
     * No instances: every member is static.
     */
    private Feedback() { }

    /**
     * Returns the FeedbackLifecycleFragment already in the activity's fragment manager, or adds a
     * new one. The loop never stops early, so if several are present the last one listed wins. A
     * new fragment is added under TAG with commitAllowingStateLoss, which does not throw after the
     * activity has saved its state. The transaction is scheduled rather than run at once, so the
     * fragment appears in getFragments only after it executes.
     */
    @NonNull
    public static FeedbackLifecycleFragment requireFragment(@NonNull FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FeedbackLifecycleFragment fragment = null;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof FeedbackLifecycleFragment) {
                fragment = (FeedbackLifecycleFragment) f;
            }
        }
        if (null == fragment) {
            fragment = FeedbackLifecycleFragment.newInstance();
            manager.beginTransaction().add(fragment, FeedbackLifecycleFragment.TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 创建并显示{@link FeedbackDialog}的快捷办法
     * @param verName App的VersionName
     * @param activity Dialog的容器Activity
     * @return 弹出的Dialog对象引用
     * @see R.string#sdkX_ixtafen_app_id
     * @see R.string#sdkX_ixtafen_app_secret
     * @see FeedbackDialog#FeedbackDialog(Context, String, String, String, Settings, FeedbackLifecycleFragment, Listener)
     */
    public static Dialog show(@NonNull FragmentActivity activity,
                              @NonNull String verName) {
        // Both the app id and the secret are read from the activity's string resources.
        return show(activity, verName, activity.getString(R.string.sdkX_ixtafen_app_id), activity.getString(R.string.sdkX_ixtafen_app_secret));
    }

    /**
     * Resolves the credentials the same way as show, but ends in the tips dialog, which never
     * checks for saved content.
     */
    public static Dialog showTips(@NonNull FragmentActivity activity,
                              @NonNull String verName) {
        return showTips(activity, verName, activity.getString(R.string.sdkX_ixtafen_app_id), activity.getString(R.string.sdkX_ixtafen_app_secret));
    }

    /**
     * 创建并显示{@link FeedbackDialog}的快捷办法
     * @param verName App的VersionName
     * @param appId 应用ID
     * @param activity Dialog的容器Activity
     * @return 弹出的Dialog对象引用
     * @see R.string#sdkX_ixtafen_app_secret
     * @see FeedbackDialog#FeedbackDialog(Context, String, String, String, Settings, FeedbackLifecycleFragment, Listener)
     */
    public static Dialog show(@NonNull FragmentActivity activity,
                              @NonNull String verName,
                              @NonNull String appId) {
        return show(activity, verName, appId, activity.getString(R.string.sdkX_ixtafen_app_secret));
    }

    public static Dialog showTips(@NonNull FragmentActivity activity,
                              @NonNull String verName,
                              @NonNull String appId) {
        // Goes straight to the six-argument overload with null settings and listener, so the
        // default Settings is created there.
        return showTips(activity, verName, appId, activity.getString(R.string.sdkX_ixtafen_app_secret), null, null);
    }

    /**
     * 创建并显示{@link FeedbackDialog}的快捷办法
     * @param verName App的VersionName
     * @param appId 应用ID
     * @param appSecret 应用密钥
     * @param activity Dialog的容器Activity
     * @return 弹出的Dialog对象引用
     * @see FeedbackDialog#FeedbackDialog(Context, String, String, String, Settings, FeedbackLifecycleFragment, Listener)
     */
    public static Dialog show(@NonNull FragmentActivity activity,
                              @NonNull String verName,
                              @NonNull String appId,
                              @NonNull String appSecret) {
        return show(activity, verName, appId, appSecret, null, null);
    }

    public static Dialog showTips(@NonNull FragmentActivity activity,
                              @NonNull String verName,
                              @NonNull String appId,
                              @NonNull String appSecret) {
        return showTips(activity, verName, appId, appSecret, null, null);
    }

    /**
     * 创建并显示{@link FeedbackDialog}的快捷办法，存在未提交的内容时先弹出恢复Dialog
     * @param verName App的VersionName
     * @param appId 应用ID
     * @param appSecret 应用密钥
     * @param listener 可用于监听反馈提交后所处状态
     * @param settings 反馈Dialog的自定义设置
     * @param activity Dialog的容器Activity
     * @return 弹出的Dialog对象引用
     * @see FeedbackDialog#FeedbackDialog(Context, String, String, String, Settings, FeedbackLifecycleFragment, Listener)
     */
    public static Dialog show(@NonNull FragmentActivity activity,
                              @NonNull String verName,
                              @NonNull String appId,
                              @NonNull String appSecret,
                              @Nullable Settings settings,
                              @Nullable Listener listener) {
        // settings is replaced before any dialog is built, since every dialog reads its paddings
        // and themeId without a null check.
        Objects.requireNonNull(activity, "Activity must be non-null.");
        if (settings == null) {
            settings = new Settings();
        }
        Objects.requireNonNull(verName);
        Objects.requireNonNull(appId);
        // Saved, unsubmitted content held by the FeedbackInstance singleton decides which dialog
        // appears first.
        if (FeedbackInstance.getInst().existContent()) {
            // The lambda needs an effectively final variable, and settings was reassigned above.
            Settings finalSettings = settings;
            // FeedbackRecoveryDialog dismisses itself before calling this listener; when the
            // activity is finishing or destroyed nothing further opens.
            Dialog dialog = new FeedbackRecoveryDialog(activity, settings, view -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // requireFragment runs at click time, so the fragment is looked up or added
                    // only when the main dialog is actually created.
                    new FeedbackDialog(activity, verName, appId, appSecret, finalSettings, requireFragment(activity), listener).show();
                }
            });
            dialog.show();
            // The caller gets the recovery dialog, not the FeedbackDialog that may follow it.
            return dialog;
        } else {
            Dialog dialog = new FeedbackDialog(activity, verName, appId, appSecret, settings, requireFragment(activity), listener);
            dialog.show();
            return dialog;
        }
    }

    public static Dialog showTips(@NonNull FragmentActivity activity,
                              @NonNull String verName,
                              @NonNull String appId,
                              @NonNull String appSecret,
                              @Nullable Settings settings,
                              @Nullable Listener listener) {
        Objects.requireNonNull(activity, "Activity must be non-null.");
        if (settings == null) {
            settings = new Settings();
        }
        Objects.requireNonNull(verName);
        Objects.requireNonNull(appId);
        // Unlike show, there is no FeedbackInstance check, so no recovery step.
        Dialog dialog = new FeedbackTipsDialog(activity, verName, appId, appSecret, settings, requireFragment(activity), listener);
        dialog.show();
        return dialog;
    }

    /**
     * Receives a State value; the listener is passed on to each dialog and its controller.
     */
    public interface Listener {
        void feedback(@State int state);
    }

    /**
     * Chainable options read by the dialogs in onCreate; each setter returns this. Two padding
     * sets are kept in dp. A dialog uses sw600dpPaddings when Helper.isSW600dp is true and
     * paddings otherwise, converts them to px, and also widens its window by left plus right.
     */
    public static final class Settings {
        public final Paddings paddings = new Paddings();
        public final Paddings sw600dpPaddings = new Paddings();
        /**
         * Stays null unless setParams is called; getParams hands back the same reference.
         */
        @Nullable public Map<String, Object> params = null;
        /**
         * Passed as the theme to each Dialog constructor.
         */
        @StyleRes public int themeId = R.style.FeedbackDefaultStyle;
        /**
         * When true, the dialogs make feedback_debug_view visible with a border drawable.
         */
        public boolean debug = false;

        @Nullable
        public Map<String, Object> getParams() {
            return params;
        }

        @NonNull
        public Settings setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The first value goes to narrow screens and the second to sw600dp screens; the same split
         * holds for the other setPadding methods.
         */
        @NonNull
        public Settings setPaddingBottom(float sw320dp, float sw600dp) {
            this.paddings.bottom = sw320dp;
            this.sw600dpPaddings.bottom = sw600dp;
            return this;
        }

        @NonNull
        public Settings setPaddingLeft(float sw320dp, float sw600dp) {
            this.paddings.left = sw320dp;
            this.sw600dpPaddings.left = sw600dp;
            return this;
        }

        @NonNull
        public Settings setPaddingRight(float sw320dp, float sw600dp) {
            this.paddings.right = sw320dp;
            this.sw600dpPaddings.right = sw600dp;
            return this;
        }

        @NonNull
        public Settings setPaddingTop(float sw320dp, float sw600dp) {
            this.paddings.top = sw320dp;
            this.sw600dpPaddings.top = sw600dp;
            return this;
        }

        /**
         * Argument order is left, top, right, bottom for the narrow set, then the same four for
         * the sw600dp set.
         */
        @NonNull
        public Settings setPaddings(float sw320dp_left, float sw320dp_top,
                                    float sw320dp_right, float sw320dp_bottom,
                                    float sw600dp_left, float sw600dp_top,
                                    float sw600dp_right, float sw600dp_bottom) {
            this.paddings.left = sw320dp_left;
            this.paddings.top = sw320dp_top;
            this.paddings.right = sw320dp_right;
            this.paddings.bottom = sw320dp_bottom;
            this.sw600dpPaddings.left = sw600dp_left;
            this.sw600dpPaddings.top = sw600dp_top;
            this.sw600dpPaddings.right = sw600dp_right;
            this.sw600dpPaddings.bottom = sw600dp_bottom;
            return this;
        }

        @NonNull
        public Settings setParams(@Nullable Map<String, Object> params) {
            // Stores the given map itself, so later changes to it are seen through getParams.
            this.params = params;
            return this;
        }

        @NonNull
        public Settings setTheme(@StyleRes int themeId) {
            this.themeId = themeId;
            return this;
        }
    }
}
