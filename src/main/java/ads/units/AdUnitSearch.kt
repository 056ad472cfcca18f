/*
 * Finds the ad unit codes of one type (banner, interstitial or video) in the SDK platform
 * configuration and passes them to a callback. Each finder walks every unit that allUnit supplies
 * and calls the callback once per unit whose type matches exactly. If nothing matched, it calls
 * the callback once with null.
 */
package ads.units

import app.console2.MaxBannerKeyCallback
import app.console2.MaxInterstitialKeyCallback
import app.console2.MaxVideoKeyCallback
import com.ixtafen.easy.SDKEasy

class AdUnitSearch {
    companion object {
        @JvmStatic
        fun findBanner(callback: MaxBannerKeyCallback) {
            // Set by any match. The null fallback checks it right after allUnit returns, so it
            // only counts matches delivered before then.
            var invoked = false;
            SDKEasy.getSdkPlatformConfig().allUnit { unitId ->
                if (unitId.type == "banner") {
                    callback(unitId.code)
                    invoked = true
                }
            }
            // When there are matches, null is never sent. The callback gets one or more codes and
            // no end marker.
            if (!invoked) {
                callback(null)
            }
        }
        @JvmStatic
        fun findInterstitial(callback: MaxInterstitialKeyCallback) {
            var invoked = false;
            SDKEasy.getSdkPlatformConfig().allUnit { unitId ->
                if (unitId.type == "interstitial") {
                    callback(unitId.code)
                    invoked = true
                }
            }
            if (!invoked) {
                callback(null)
            }
        }
        @JvmStatic
        fun findVideo(callback: MaxVideoKeyCallback) {
            var invoked = false;
            SDKEasy.getSdkPlatformConfig().allUnit { unitId ->
                if (unitId.type == "video") {
                    callback(unitId.code)
                    invoked = true
                }
            }
            if (!invoked) {
                callback(null)
            }
        }
    }
}
