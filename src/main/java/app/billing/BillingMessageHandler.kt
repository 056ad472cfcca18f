/*
 * Handles Unity's billing messages against BillingProductRegistry.manager. The payload is decoded
 * once as UTF-8 into orderId before dispatch, null when there is none, though only 1004 reads it.
 * Product and order queries run on the UI thread. A purchase parses its JSON in the background and
 * hands order_id to PurchaseAction, which runs back on the UI thread.
 */
package app.billing

import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.billing.BillingManager
import com.ixtafen.lib.billing.BillingProductRegistry
import com.ixtafen.lib.billing.core.utils.BillingEasyLog
import com.ixtafen.tj.findsister.MainActivity
import com.cyvanix.framework.utils.LogUtil
import org.json.JSONObject

class BillingMessageHandler(activity: MainActivity) : BaseMessageHandler(activity) {
    override fun onReceived(msg: MessageFlow.Message) {
        val orderId = if (msg.rawData != null) String(msg.rawData!!, Charsets.UTF_8) else null

        when(msg.msgId) {
            1003 -> {
                runOnUi {
                    val billing = BillingProductRegistry.manager
                    // An uninitialized manager only logs an error; products are queried only when
                    // connection(...) returns true.
                    if (!billing.initialized) {
                        BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK")
                    } else if (billing.billingHandler.connection(BillingManager.ConnectionListener())) {
                        BillingEasyLog.i("\u3010queryProduct\u3011all")
                        billing.queryAllProducts()
                    }
                    // This loop sits outside the if/else, so orders are queried for every
                    // supported type whatever happened above, with no callback.
                    for (type in BillingProductRegistry.manager.supportedProductTypes) {
                        BillingProductRegistry.manager.queryOrder(type as String, null)
                    }
                }
            }

            1004 -> {
                // Parses the JSON payload in the background and starts the purchase of its order_id on the UI thread.
                postTask {
                    if (orderId != null) {
                        try {
                            val jsonObj = JSONObject(orderId)
                            // Copies every JSON key into an insertion-ordered map, of which only
                            // order_id is read. For example, {"order_id":"coins_100"} yields
                            // "coins_100", and a missing key yields null.
                            val map = LinkedHashMap<String, Any>()
                            val keys: Iterator<String> = jsonObj.keys()
                            keys.forEach {
                                val value = jsonObj.get(it)
                                map[it] = value
                            }
                            val id = map["order_id"]
                            runOnUi(PurchaseAction(this, id))
                        } catch (e: Exception) {
                            // Malformed JSON is logged and no purchase starts.
                            LogUtil.exception(e)
                        }
                    }
                }
            }

            1052 -> {
                runOnUi {
                    for (type in BillingProductRegistry.manager.supportedProductTypes) {
                        // Each supported type answers on its own: state 0 with a null string when
                        // it has no orders, otherwise one 1052 message per order carrying the code
                        // of its first product. With several types, one request can bring several
                        // replies.
                        BillingProductRegistry.manager.queryOrder(type as String) { _, orders ->
                            if (orders.isEmpty()) {
                                UnityMessage.sendMessage(1052, 0, null as String?)
                            } else {
                                orders.forEach {
                                    UnityMessage.sendMessage(1052, 1, it.productList.first().code)
                                }
                            }
                        }
                    }
                }
            }

            1056 -> {
                // Always answers state 0 with a null string.
                UnityMessage.sendMessage(1056, 0, null as String?)
            }
        }
    }
}
