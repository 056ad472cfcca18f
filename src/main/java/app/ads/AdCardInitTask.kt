/*
 * Function object that, when the app id property is valid, turns on debug mode if SdkX logging or
 * debugging is on, configures AppHolder with that id and the channel, initialises AdCardManager
 * and sets adCardEnabled.
 */
package app.ads

import android.app.Application
import com.ixtafen.service.core.IxtafenServiceConfig
import ad.card.AdCardManager
import sdk.AppHolder

class AdCardInitTask(private val application: Application) : () -> Unit {
    override fun invoke() {
        SdkXManager.apply {
            SdkX.getProperty("sdkX_ixtafen_app_id").takeIf(SdkX::isValidValue)?.let {
                SdkX.runSafely {
                    if (SdkX.logEnabled || SdkX.debugEnabled) {
                        AppHolder.setDebug(true)
                        IxtafenServiceConfig.setDebug(true)
                    }
                    val channel = channelName
                    AppHolder.localConfig.setIxtafenAppId(it).setChannel(channel)
                    AdCardManager.init(application)
                    adCardEnabled = true
                    SdkX.logInfo("AcmeAdCard inited")
                }
            }
            // Verification runs whether or not the app id was valid.
            SdkX.runSafely(VerifyInitAction(application))
        }
    }
}
