/*
 * Shared base for ad wrappers: it holds the retry settings that subclasses read for backoff, a
 * main-looper handler for posting work, and a one-shot result callback.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult

abstract class BaseAd(
    private val activity: Activity,
    private val adUnitId: String,
    private val listener: AdListener
) {
    var oneshotCallback: ((AdResult)->Unit)? = null

    var initRetryCount = 2
    var maxRetryCount = 7

    val isDummy = isNotValid(adUnitId)

    abstract fun loadAd()
    abstract fun isLoaded(): Boolean
    abstract fun show(callback: ((AdResult)->Unit)? = null)

    /**
     * Delivers the result once, then clears the callback.
     */
    fun sendResult(result: AdResult) {
        oneshotCallback?.invoke(result)
        oneshotCallback = null
    }

    val handler = Handler(activity.mainLooper)
}
