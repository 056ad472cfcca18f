/*
 * Handles Unity's banner and ad-card messages. Hiding the banner and the guarded ad-card check run
 * on the UI thread through runOnUi. The availability query for 1064 answers Unity with 0 when a
 * card can open and 1 otherwise.
 */
package app.billing

import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.tj.findsister.MainActivity
import com.cyvanix.framework.utils.Tools
import ad.card.AdCardManager
import ad.card.AdCardResultHandler
import sdk.AppHolder

class BannerMessageHandler(activity: MainActivity) : BaseMessageHandler(activity) {
    
    override fun onReceived(msg: MessageFlow.Message) {
        when (msg.msgId) {
            1012 -> {
                runOnUi {
                    // On this channel the banner is hidden as a native ad with id "banner"; every
                    // other channel uses hideBanner.
                    if (AppHolder.getChannel() == "huawei") {
                        IxtafenLog.i("hideBanner")
                        IxtafenAd.hideNative(
                            activity,
                            SceneInfo.Builder().setAdId("banner").build()
                        )
                    } else {
                        IxtafenLog.i("hideBanner2")
                        IxtafenAd.hideBanner(activity)
                    }
                }
            }
            
            1063 -> {
                runOnUi {
                    // When Tools.cantOnclik(1000L) returns true the message is dropped; otherwise
                    // the result goes to an AdCardResultHandler for the activity.
                    if (!Tools.cantOnclik(1000L)) {
                        AdCardManager.checkAvailable(activity, AdCardResultHandler(activity))
                    }
                }
            }
            
            1064 -> {
                val store = AppHolder.getChannel()
                // Only these two channels ask AdCardManager; any other channel replies 1 at once,
                // the same as a card that can't open. This branch skips runOnUi, so the check
                // starts on the calling thread.
                if (store == "Google Play" || store == "huawei") {
                    AdCardManager.checkAvailable(activity) { canOpen ->
                        if (canOpen) {
                            UnityMessage.sendMessage(1064, 0, null as String?)
                        } else {
                            UnityMessage.sendMessage(1064, 1, null as String?)
                        }
                    }
                } else {
                    UnityMessage.sendMessage(1064, 1, null as String?)
                }
            }
        }
    }
}
