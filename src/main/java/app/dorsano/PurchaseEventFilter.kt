/*
 * Decides whether purchase-type events may be logged. The answer is true only when event usage is
 * not limited for the app context, `f0_2.y()` returns false, and `ServiceAvailability` resolves a
 * service. The service lookup's answer is stored in `ServiceAvailability.isAvailable` and shared
 * across calls. `ExceptionGuard` wraps each level: a class it flags as crashing yields false, and
 * any throwable is reported and turned into false.
 */
package app.dorsano

import androidx.annotation.RestrictTo
import com.facebook.internal.f0_2
import com.google.android.play.core.assetpacks.k1_2
import crashguard.ExceptionGuard
import sdkcontext.AppContext

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object PurchaseEventFilter {
    /**
     * The three event names checked against, collected into a set by `k1_2.u`.
     */
    val purchaseEventNames: Set<String> = k1_2.u(arrayOf(
        "fb_mobile_purchase",
        "StartTrial",
        "Subscribe",
    ))

    @JvmStatic
    fun shouldLogPurchase(): Boolean {
        if (ExceptionGuard.isCrashing(PurchaseEventFilter::class.java)) {
            return false
        }
        return try {
            var enabled = false
            // When usage is limited or `f0_2.y()` is true, `enabled` stays false and the service
            // is never looked up.
            if (!AppContext.isEventUsageLimited(AppContext.getContext()) && !f0_2.y()) {
                val serviceAvailable = if (!ExceptionGuard.isCrashing(ServiceAvailability::class.java)) {
                    try {
                        // The service lookup runs once; its result is cached.
                        if (ServiceAvailability.isAvailable == null) {
                            val context = AppContext.getContext()
                            // A null from `resolveService` stores false, so a missing service is
                            // also remembered and not looked up again.
                            ServiceAvailability.isAvailable = ServiceAvailability.resolveService(context) != null
                        }
                        ServiceAvailability.isAvailable ?: false
                    } catch (e: Throwable) {
                        ExceptionGuard.handleThrowable(ServiceAvailability::class.java, e)
                        false
                    }
                } else {
                    false
                }
                if (serviceAvailable) {
                    enabled = true
                }
            }
            enabled
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(PurchaseEventFilter::class.java, e)
            false
        }
    }
}
