package app.ads

import android.app.ActivityManager
import android.content.Context
import app.consent.ConsentState
import app.context.AppContext
import app.guard.ExceptionGuard
import app.policy.PolicyNotifier
import app.questionnaire2.AdFlags
import app.reports.sort.ReportSorter
import ixtafen.util.PrefsCache
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.AdType
import com.inmobi.media.m3_2
import com.inmobi.media.w2_2
import com.cyvanix.framework.utils.SharedPreferencesHelper

/**
 * Runs one startup step chosen by taskId. Any id other than 0 to 5 falls to the last branch.
 */
class DelayedTask(private val taskId:Int):Runnable {
    override fun run() {
        when(taskId) {
            0 -> {
                if (!AdsManager.disabledTypes.contains(AdType.SPLASH)) {
                    val splashAd = AdsManager.splashAd
                    val splashFallbackAd = AdsManager.splashFallbackAd
                    if (splashAd != null) {
                        // Shows now if ready. Otherwise it tries once more after 3 s, with no
                        // second readiness check.
                        if (splashAd.maxAppOpenAd.isReady) {
                            splashAd.show(null)
                        } else {
                            splashAd.handler.postDelayed({ splashAd.show(null) }, 3000L)
                        }
                    } else if (splashFallbackAd != null) {
                        if (splashFallbackAd.isAvailable()) {
                            splashFallbackAd.show(null)
                        } else {
                            splashFallbackAd.handler.postDelayed({ splashFallbackAd.show(null) }, 3000L)
                        }
                    }
                }
            }
            1 -> {
                PolicyNotifier.dispatch(EwPolicySDK.c, ConsentState.value)
                EwPolicySDK.d = false
            }
            2 -> {
                if (!ExceptionGuard.isBlocked(com.facebook.internal.x_2::class.java)) {
                    try {
                        try {
                            for (callback in com.facebook.internal.x_2.c) {
                                callback.a(true)
                            }
                        } finally {
                            // The flag is reset even when a callback throws. The error is still
                            // reported below.
                            com.facebook.internal.x_2.d.set(false)
                        }
                    } catch (e: Throwable) {
                        ExceptionGuard.report(com.facebook.internal.x_2::class.java, e)
                    }
                }
            }
            3 -> {
                if (!ExceptionGuard.isBlocked(ReportSorter::class.java)) {
                    try {
                        // Plain exceptions are ignored. Other throwables are reported to
                        // ExceptionGuard.
                        ReportSorter.process(AppContext.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    } catch (e: Exception) {
                        // failures while reading the activity manager are ignored
                    } catch (e: Throwable) {
                        ExceptionGuard.report(ReportSorter::class.java, e)
                    }
                }
            }
            4 -> {
                // completeLevel is seeded from complete_num only while it is still 0 and the
                // policy flag is on, so an existing value is never overwritten.
                if (SharedPreferencesHelper.getValue(
                        "is_show_policy",
                        AdFlags.IS_SHOW_POLICY.objectValue as Boolean
                    ) &&
                    PrefsCache.getInt("completeLevel", 0) == 0
                ) {
                    PrefsCache.setInt(
                        "completeLevel",
                        SharedPreferencesHelper.getValue(
                            "complete_num",
                            AdFlags.COMPLETE_NUM.objectValue as Int
                        )
                    )
                }
            }
            5 -> {
                m3_2.O()
            }
            else -> {
                w2_2.a()
            }
        }
    }
}
