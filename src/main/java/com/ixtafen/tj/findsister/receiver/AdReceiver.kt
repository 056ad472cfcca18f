/*
 * Handles ad-related messages arriving through MessageFlow by switching on the message id. Banner
 * hiding and ad-card showing are posted to the UI thread through BaseReceiver's helper. The
 * ad-card check answers the sender by calling activity.sendMessage with the same id: status 0
 * means a card is available and 1 means it is not.
 */
package com.ixtafen.tj.findsister.receiver

import com.ew.unity.android.MessageFlow
import com.ixtafen.ad.card.IxtafenAdCard
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.tj.findsister.MainActivity
import com.cyvanix.framework.utils.Tools

class AdReceiver(activity:MainActivity):BaseReceiver(activity) {

    override fun onReceived(msg: MessageFlow.Message) {
        super.onReceived(msg)
        val msgId = msg.msgId
        when(msgId){
            MSG_KEY_HIDE_BANNER->{
                runOnUiThread {
                    // On the huawei channel the banner is hidden as a native ad with scene id
                    // "banner"; every other channel uses the plain banner hide call.
                    if(IxtafenCore.getChannel()=="huawei"){
                        IxtafenLog.i("hideBanner")
                        IxtafenAd.hideNative(activity, SceneInfo.Builder().setAdId("banner").build())
                    }else{
                        IxtafenLog.i("hideBanner2")
                        IxtafenAd.hideBanner(activity)
                    }
                }
            }

            MSG_NATIVE_AD_CARD->{
                runOnUiThread {
                    // The card is shown only when Tools.cantOnclik(1000) returns false; otherwise
                    // the message is dropped without a reply.
                    if(!Tools.cantOnclik(1000)){
                        IxtafenAdCard.show(activity)
                    }
                }
            }
            MSG_CHECK_NATIVE_CARD->{
                // Only the Google Play and huawei channels ask IxtafenAdCard; any other channel
                // replies 1 at once.
                if(IxtafenCore.getChannel()=="Google Play"||IxtafenCore.getChannel()=="huawei"){
                    IxtafenAdCard.hasAd(activity){ success->
                        if(success == true){
                            activity.sendMessage(MSG_CHECK_NATIVE_CARD,0,null)
                            return@hasAd
                        }else{
                            activity.sendMessage(MSG_CHECK_NATIVE_CARD,1,null)
                        }
                    }
                }else{
                    activity.sendMessage(MSG_CHECK_NATIVE_CARD,1,null)

                }
            }
        }
    }

    /**
     * MSG_CHECK_NATIVE_CARD serves both as the incoming request id and as the reply id.
     */
    companion object {
        const val MSG_KEY_HIDE_BANNER = 1012
        const val MSG_KEY_INTERSTITIAL_CLOSE = 1013
        const val MSG_NATIVE_AD_CARD = 1063
        const val MSG_CHECK_NATIVE_CARD = 1064
    }

}
