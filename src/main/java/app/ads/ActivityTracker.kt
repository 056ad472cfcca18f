/*
 * Tracks the foreground activity for the rest of the SDK. Registered as an activity lifecycle
 * callback, it writes each activity that is created, started or resumed into SdkX.currentActivity,
 * unless that activity's class belongs to one of the excluded packages.
 */
package app.ads

import android.app.Activity
import android.os.Bundle

/**
 * 监听应用内所有Activity
 */
class ActivityTracker : ActivityLifecycleAdapter() {
    // Activities from these packages are never taken as the current activity
    val excludedPrefixes = listOf(
        "com.bytedance",
        "com.mbridge",
        "com.anythink",
        "cn.com.chinatelecom",
        "cn.m4399",
        "com.kwad",
        "com.qq",
        "com.ss.android",
        "com.tencent",
        "com.huawei",
        "com.baidu",
        "com.google",
        "com.android",
        "com.applovin",
        "com.chartboost",
        "com.inmobi",
        "com.facebook",
        "com.vungle",
        "com.smaato",
        "com.adcolony",
        "com.ironsource",
        "com.fyber",
        "com.unity3d",
        "com.alxad",
        "com.amazon",
        "net.pubnative.lite",
        "sg.bigo.ads",
        "io.bidmachine",
        "com.mobilefuse"
    )

    /**
     * Matching is a plain prefix test on the fully qualified class name, so com.googlex.Foo is
     * excluded by com.google as well. An excluded activity leaves the previous value of
     * SdkX.currentActivity in place.
     */
    fun updateCurrentActivity(activity: Activity) {
        val name = activity.javaClass.name
        val isAdActivity = excludedPrefixes.any { name.startsWith(it) }
        if (!isAdActivity) {
            SdkX.currentActivity = activity
        }
    }

    override fun onActivityCreated(activity: Activity, ignored: Bundle?) {
        updateCurrentActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        updateCurrentActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        updateCurrentActivity(activity)
    }
}
