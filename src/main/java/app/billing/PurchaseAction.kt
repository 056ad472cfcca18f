/*
 * Runs as the block passed to runOnUi and starts the purchase of one product code. A pay_start
 * event is tracked first when SdkFlags allows it. The purchase then goes ahead only if the billing
 * manager is initialized and connection(...) returns true. The code is then looked up in
 * productConfigs for its type.
 */
package app.billing

import app.analytics2.Analytics
import app.sdk.SdkFlags
import com.ixtafen.lib.billing.BillingManager
import com.ixtafen.lib.billing.BillingProductRegistry
import com.ixtafen.lib.billing.core.utils.BillingEasyLog

class PurchaseAction(private val handler: BillingMessageHandler, private val orderId: Any?) : ()->Unit {
    override fun invoke() {
        val activity = handler.activity
        // orderId must be a String; null or any other type throws here, before any event or log.
        val productCode = orderId as String
        if (SdkFlags.isEventEnabled()) {
            Analytics.trackItemEvent("pay_start", productCode)
        }
        val billing = BillingProductRegistry.manager
        if (!billing.initialized) {
            BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK")
        } else if (billing.billingHandler.connection(BillingManager.ConnectionListener())) {
            BillingEasyLog.i("\u3010purchase\u3011$productCode")
            // A purchase starts only for a code listed in BillingManager.productConfigs. Any other code stops after the
            // log line.
            val config = BillingManager.productConfigs.firstOrNull { it.code == productCode }
            if (config != null) {
                val billingHandler = billing.billingHandler
                // The purchase gets the activity, the code and the type that getProductType maps
                // from the config entry.
                billingHandler.purchase(activity, productCode, billingHandler.getProductType(config.type))
            }
        }
    }
}
