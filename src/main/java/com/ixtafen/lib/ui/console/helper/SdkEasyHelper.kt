/*
 * Three helpers walk every unit in the SDK platform config and pass the code of each unit of one
 * type (banner, interstitial or video) to the callback. The callback runs once for each match. It
 * gets a single null only when no unit of that type exists.
 */
package com.ixtafen.lib.ui.console.helper

import com.ixtafen.easy.SDKEasy

object SdkEasyHelper {

    @JvmStatic
    inline fun getMaxBannerKey(crossinline function: (String?)->Unit) {
        // This flag is set inside the allUnit lambda. With an empty config it stays false, which
        // leads to exactly one function(null).
        var hasValue = false
        SDKEasy.sdkPlatformConfig.allUnit {
            if (it.type == "banner") {
                function(it.code)
                hasValue = true
            }
        }
        if (!hasValue) {
            function(null)
        }
    }

    @JvmStatic
    inline fun getMaxInterstitialKey(crossinline function: (String?)->Unit) {
        var hasValue = false
        SDKEasy.sdkPlatformConfig.allUnit {
            if (it.type == "interstitial") {
                function(it.code)
                hasValue = true
            }
        }
        if (!hasValue) {
            function(null)
        }
    }

    @JvmStatic
    inline fun getMaxVideoKey(crossinline function: (String?)->Unit) {
        var hasValue = false
        SDKEasy.sdkPlatformConfig.allUnit {
            if (it.type == "video") {
                function(it.code)
                hasValue = true
            }
        }
        if (!hasValue) {
            function(null)
        }
    }

}
