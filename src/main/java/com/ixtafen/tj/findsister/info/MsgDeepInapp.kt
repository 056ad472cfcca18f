/*
 * Purchase fields where only result and order id are publicly writable.
 */
package com.ixtafen.tj.findsister.info

class MsgDeepInapp {
    var price_code: String? = null
        private set
    var price: Long = 0
        private set
    var result = 0
    var order_id: String? = null
    var product_id: String? = null
        private set
}
