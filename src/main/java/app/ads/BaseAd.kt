/*
 * Base for ad types, holding a result-callback slot, the backoff exponents banner retries read and
 * a main-looper Handler. Construction passes the placement id to SdkX.isValidValue.
 */
package app.ads

import android.app.Activity
import android.os.Handler
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.WrapAdListener

abstract class BaseAd(
    private val activity: Activity,
    placementId: String,
    private val listener: WrapAdListener
) {
    var callback: ((AdResult) -> Unit)? = null
    var initialRetryExponent = 2
    var maxRetryExponent = 7
    val handler = Handler(activity.mainLooper)

    init {
        SdkX.isValidValue(placementId)
    }

    abstract fun show(onResult: ((AdResult) -> Unit)?)
}
