/*
 * Completes Umeng start-up after consent. It submits a granted policy result, then calls init with
 * the configured key and channel, passing the push secret as null when it is empty or "dummy".
 */
package app.ads

import android.content.Context
import com.umeng.commonsdk.UMConfigure

class UmengInitTask(context: Context) : () -> Unit {
    val context = context
    override fun invoke() {
        UMConfigure.submitPolicyGrantResult(context, true)
        val pushSecret = SdkX.getProperty("sdkX_umengPushSecret").run { if (SdkX.isValidValue(this)) this else null }
        val key = SdkX.getProperty("sdkX_umengId")
        UMConfigure.init(context, key, SdkXManager.channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret)
    }
}
