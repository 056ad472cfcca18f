/*
 * Wraps a typed value so that an override string can shadow it, once resetAble is enabled and
 * resetValue installs one. Every accessor and source check reads the override first and falls back
 * to the subclass's Imp methods only when none is set. The override is itself a RemoteValueImp
 * built with resetValueSource, and clearProxyValue removes it.
 */
package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK

internal abstract class InnerRemoteValue : RemoteValue() {

    // A value set through resetValue takes precedence over the own one.
    @Throws(IllegalArgumentException::class)
    final override fun asBoolean(): Boolean = proxyValue?.asBoolean() ?: asBooleanImp()

    @Throws(IllegalArgumentException::class)
    final override fun asDouble(): Double = proxyValue?.asDouble() ?: asDoubleImp()

    @Throws(IllegalArgumentException::class)
    final override fun asFloat(): Float = proxyValue?.asFloat() ?: asFloatImp()

    /**
     * Conversion errors from an override propagate instead of falling back to the own value: after
     * resetValue("abc"), asInt throws IllegalArgumentException.
     */
    @Throws(IllegalArgumentException::class)
    final override fun asInt(): Int = proxyValue?.asInt() ?: asIntImp()

    @Throws(IllegalArgumentException::class)
    final override fun asLong(): Long = proxyValue?.asLong() ?: asLongImp()

    @Throws(IllegalArgumentException::class)
    final override fun asString(): String = proxyValue?.asString() ?: asStringImp()

    @Throws(IllegalArgumentException::class)
    abstract fun asBooleanImp(): Boolean

    @Throws(IllegalArgumentException::class)
    abstract fun asDoubleImp(): Double

    @Throws(IllegalArgumentException::class)
    abstract fun asFloatImp(): Float

    @Throws(IllegalArgumentException::class)
    abstract fun asIntImp(): Int

    @Throws(IllegalArgumentException::class)
    abstract fun asLongImp(): Long

    abstract fun asStringImp(): String

    abstract fun getSourceImp(): EwConfigSDK.ValueSource

    private var proxyValue: InnerRemoteValue? = null

    final override val source: EwConfigSDK.ValueSource get() = proxyValue?.source ?: getSourceImp()

    /**
     * Returns the removed override, or null if there was none, so a caller can restore it later.
     */
    fun clearProxyValue(): InnerRemoteValue? {
        val oldValue = proxyValue
        proxyValue = null
        return oldValue
    }

    /**
     * False by default, so every resetValue call is a no-op that returns false until this is
     * enabled.
     */
    var resetAble: Boolean = false
    var resetValueSource = EwConfigSDK.ValueSource.LOCAL_SAVED

    override fun resetAble(): Boolean = resetAble

    override fun resetValue(value: String): Boolean {
        val resetAble = resetAble()
        if (resetAble) proxyValue = RemoteValueImp(resetValueSource, value)
        return resetAble
    }

    override fun resetValue(value: Int): Boolean = resetValue(value.toString())

    override fun resetValue(value: Long): Boolean = resetValue(value.toString())

    /**
     * Overloads store the text form, so resetValue(1.5f) stores "1.5" and a later asInt on it
     * throws.
     */
    override fun resetValue(value: Float): Boolean = resetValue(value.toString())

    override fun resetValue(value: Double): Boolean = resetValue(value.toString())

    override fun resetValue(value: Boolean): Boolean = resetValue(value.toString())
}
