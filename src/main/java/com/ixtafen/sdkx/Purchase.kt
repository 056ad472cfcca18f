/*
 * An immutable value; as a data class, its equality, hashCode and copy() cover all eight fields.
 */
package com.ixtafen.sdkx

/**
 * A purchase to verify: the product, its price as shown and in micros, and the store's order.
 */
data class Purchase(
    val type: Type,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) {
    /**
     * The product type; its lower-case name is the store's ("inapp", "subs").
     */
    enum class Type {
        /**
         * Reordering the constants changes their ordinals, but not the lower-case names the store
         * uses.
         */
        INAPP,
        SUBS
    }
}
