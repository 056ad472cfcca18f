package com.cyroren.unity.core;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets a screen take over the back action; the implementation decides whether to fall through to
 * the default behaviour.
 */
public interface OnBackPressed {

    /**
     * 当调用返回操作时触发
     *
     * @param parameter 参数, 实现 {@link OnBackParameter#superOnBackPressed()} 方法的调用可以执行返回操作
     */
    void goBack(@NonNull OnBackParameter parameter);

    /**
     * Handed to goBack so the default back behaviour runs only when the implementation explicitly
     * asks for it.
     */
    interface OnBackParameter {

        /**
         * 调用父类的返回方法, 如果要使用 {@link android.app.Activity#finish()}, 可以使用 {@link #get() get().finish()}
         */
        void superOnBackPressed();

        /**
         * 获取 {@link AppCompatActivity}
         *
         * @return {@link AppCompatActivity}
         */
        @NonNull
        AppCompatActivity get();
    }
}
