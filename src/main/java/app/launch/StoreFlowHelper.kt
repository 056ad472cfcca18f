/*
 * Picks store-specific flows from the app's channel string: the privacy and permission flow, and
 * rating requests. "Google Play" uses SdkBridge and the Play in-app review API, and "huawei" uses
 * HuaweiHelper. Any other channel uses UnionHelper for privacy and RateHelper's dialog for rating.
 */
package app.launch

import sdk.AppHolder
import app.rate.RateHelper
import app.ui2.TaskCompleteDispatcher
import app.startup.SdkBridge
import com.ixtafen.findout.huawei.HuaweiHelper
import com.ixtafen.findout.union.UnionHelper
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.PrivacyPermissionAction
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import ixtafen.util.PrefsCache

class StoreFlowHelper {
    companion object {
        @JvmStatic
        fun runPrivacyFlow(activity: MainActivity, action: PrivacyPermissionAction) {
            // Channel matching is exact and case-sensitive. Any value other than the two literals,
            // including an unknown one, takes the else branch.
            when (AppHolder.getChannel()) {
                "Google Play" -> {
                    SdkBridge.launchFlow(activity, action)
                }
                "huawei" -> {
                    HuaweiHelper.showPrivacyDialog(activity, action)
                }
                else -> {
                    UnionHelper.launchFlow(activity, action)
                }
            }
        }

        @JvmStatic
        fun requestRate(activity: MainActivity) {
            when (AppHolder.getChannel()) {
                "Google Play" -> {
                    // The Play review runs only when versionCode equals firstVersionCode and the
                    // "isFirstRate" preference (default true) is still true.
                    if (AppHolder.appInfo.versionCode == AppHolder.appInfo.firstVersionCode && PrefsCache.getBoolean("isFirstRate", true)) {
                        // The flag is cleared before the review is requested, so every later call
                        // shows the rate dialog, whatever the outcome of this request.
                        PrefsCache.putBoolean("isFirstRate", false)
                        val reviewManager = ReviewManagerFactory.create(activity)
                        val request = reviewManager.requestReviewFlow()
                        @Suppress("UNCHECKED_CAST")
                        request.addOnCompleteListener(TaskCompleteDispatcher(0, reviewManager, activity) as OnCompleteListener<ReviewInfo>)
                    } else {
                        RateHelper.showRateDialog(activity)
                    }
                }
                else -> {
                    RateHelper.showRateDialog(activity)
                }
            }
        }
    }
}
