package com.ixtafen.sdkx

/**
 * Represents an ad with diverse info
 *
 * @property revenue it could be null
 */
data class Ad(
    val type: AdType,
    val networkName: String,
    val adUnitId: String,
    val revenue: AdRevenue? = null,
    val rawInfo: Any? = null
)
