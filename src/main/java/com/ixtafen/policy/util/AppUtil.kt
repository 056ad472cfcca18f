package com.ixtafen.policy.util

import android.content.Context
import android.content.res.Configuration

object AppUtil {
    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // Stays 0 when the reflective lookup fails, so callers get 0 instead of an exception.
        var statusHeight = 0
        try {
            // Reads the resource id through reflection because the dimen lives in a non-public R
            // class.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            // The static field value is the resource id, which is then resolved to pixels for the
            // current density.
            val height = clazz.getField("status_bar_height")[`object`].toString().toInt()
            statusHeight = context.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return statusHeight
    }

    /**
     * 判断设备是否为pad
     *
     * @param context 上下文
     * @return true:pad false:phone
     */
    fun isPad(context: Context): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        // Infix 'and' binds tighter than '>=', so the masked size class is compared, and LARGE or
        // XLARGE both count as pad.
        return screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * 判断当前是否为竖屏
     *
     * @param context 上下文
     * @return true: 竖屏 false: 横屏
     */
    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

}
