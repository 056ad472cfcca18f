/*
 * Pairs a SKU with its price kept as a string.
 */
package com.ixtafen.tj.findsister.info

class MsgPrice {
    var sku = ""
    var price = ""
}
