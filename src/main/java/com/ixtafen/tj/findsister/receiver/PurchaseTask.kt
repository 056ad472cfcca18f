/*
 * Starts a billing purchase of productId from the receiver's activity; productId must be a String.
 */
package com.ixtafen.tj.findsister.receiver

import com.ixtafen.lib.billing.IxtafenBilling

class PurchaseTask(private val receiver: BillingReceiver, private val productId: Any?) :()->Unit{
    override fun invoke() {
        IxtafenBilling.purchase(receiver.activity, productId as String)
    }

}
