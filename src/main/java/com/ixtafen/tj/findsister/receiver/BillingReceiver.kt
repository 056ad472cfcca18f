/*
 * Handles billing messages from MessageFlow by switching on msgId and answers through
 * activity.sendMessage. The rawData payload, when present, is decoded to a string once before
 * dispatch, and only the buy message reads it, as a JSON object. A buy parses its payload through
 * runOnFixThread, then starts the purchase back on the UI thread.
 */
package com.ixtafen.tj.findsister.receiver

import com.ew.unity.android.MessageFlow
import com.ixtafen.lib.billing.IxtafenBilling
import com.ixtafen.tj.findsister.MainActivity
import com.cyvanix.framework.utils.LogUtil
import org.json.JSONObject

class BillingReceiver (activity:MainActivity):BaseReceiver(activity) {

    override fun onReceived(msg: MessageFlow.Message) {
        super.onReceived(msg)
        // Kotlin's String(ByteArray) decodes as UTF-8; a null payload leaves strProduct null.
        val strProduct:String? = if(msg.rawData!= null){
            String(msg.rawData!!)
        }else{
            null
        }
        val msgId = msg.msgId
        when(msgId){
            // Refreshes product info and starts an async order query; no reply is sent for this
            // id.
            MSG_KEY_QUERY_PRICE->{
                runOnUiThread {
                    IxtafenBilling.queryProduct()
                    IxtafenBilling.queryOrderAsync()
                }
            }
            MSG_KEY_BUY->{
                runOnFixThread {
                    // A buy message without a payload is ignored with no reply.
                    if(strProduct!=null){
                        try {
                            val productJson = JSONObject(strProduct)
                            val map = LinkedHashMap<String, Any>()
                            productJson.keys().forEach {
                                val value = productJson.get(it)
                                map[it] = value
                            }
                            // Only "order_id" is used; if the key is absent, map lookup yields
                            // null and that null is passed to startPurchase.
                            val product = map["order_id"]
                            runOnUiThread {
                                val orderResult = IxtafenBilling.startPurchase(activity,product)
                                // The reply argument is the result's index plus one, so index 0
                                // replies 1.
                                activity.sendMessage(MSG_KEY_BUY,orderResult.index+1,null)
                            }
                        }catch (e:Exception){
                            // Catches JSON parse errors, which are logged with no reply;
                            // exceptions thrown inside the posted UI block are not caught here.
                            LogUtil.exception(e)
                        }
                    }
                }
            }

            MSG_INAPP_WEEL_OUT->{
                runOnUiThread{
                    IxtafenBilling.queryOrderAsync{
                        val orderList = it.orderList
                        // Only an empty order list sends a reply (MSG_INAPP_WEEL_NOT_HAVE with 0);
                        // a non-empty list sends nothing from here.
                        if(orderList.isEmpty()){
                            activity.sendMessage(BillingReceiver.MSG_INAPP_WEEL_NOT_HAVE,0,null)
                            return@queryOrderAsync
                        }
                    }
                }

            }
            MSG_WEEKLY_CARD_SWITCH->{
                // Echoes the same id back with 0 right away, without any billing call.
                activity.sendMessage(MSG_WEEKLY_CARD_SWITCH,0,null)
            }

        }
    }

    companion object {
        const val MSG_KEY_QUERY_PRICE = 1003//查询道具(商品信息/订单信息/周卡信息)
        const val MSG_KEY_BUY = 1004//购买道具
        const val MSG_INAPP_WEEL_OUT = 1052//查询周卡信息
        const val MSG_INAPP_RESET = 1053//周卡续费刷新
        const val MSG_INAPP_WEEL_NOT_HAVE = 1055//无周卡
        const val MSG_WEEKLY_CARD_SWITCH = 1056//开启/关闭周卡自动续费功能
    }
}
