/*
 * Forwards every activity resume and pause to MobclickAgent.onResume and onPause.
 */
package app.ads

import android.app.Activity

import com.umeng.analytics.MobclickAgent

internal class UmengLifecycleCallbacks : ActivityLifecycleAdapter() {
    override fun onActivityPaused(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        MobclickAgent.onResume(activity)
    }
}
