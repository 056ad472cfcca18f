/*
 * Adapts a Firebase Remote Config value to the InnerRemoteValue contract, converting through
 * Firebase's own typed getters and mapping its source constant onto EwConfigSDK.ValueSource.
 */
package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

internal class FirebaseRemoteValue(private val proxy: FirebaseRemoteConfigValue) :
    InnerRemoteValue() {
    override fun asBooleanImp() = proxy.asBoolean()

    override fun asDoubleImp() = proxy.asDouble()

    override fun asFloatImp() = proxy.asDouble().toFloat()

    /**
     * Narrows the Long with toInt, so out-of-range numbers wrap rather than fail; for example
     * 4294967297 becomes 1.
     */
    override fun asIntImp() = proxy.asLong().toInt()

    override fun asLongImp() = proxy.asLong()

    override fun asStringImp(): String = proxy.asString()

    override fun getSourceImp() =
        when (proxy.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> EwConfigSDK.ValueSource.STATIC
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> EwConfigSDK.ValueSource.REMOTE
            else -> EwConfigSDK.ValueSource.LOCAL_SAVED
        }
}
