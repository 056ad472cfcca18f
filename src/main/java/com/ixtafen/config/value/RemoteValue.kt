package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * A RemoteValue, and the methods to access it.
 */
abstract class RemoteValue {

    /**
     * Gets the value as a String.
     */
    abstract fun asString(): String

    /**
     * Gets the value as a Long; throws [IllegalArgumentException] if it
     * cannot be converted to the desired type.
     */
    @Throws(IllegalArgumentException::class)
    abstract fun asLong(): Long

    /**
     * Gets the value as a int; throws [IllegalArgumentException] if it
     * cannot be converted to the desired type.
     */
    @Throws(IllegalArgumentException::class)
    abstract fun asInt(): Int

    /**
     * Gets the value as a Float; throws [IllegalArgumentException] if it
     * cannot be converted to the desired type.
     */
    @Throws(IllegalArgumentException::class)
    abstract fun asFloat(): Float

    /**
     * Gets the value as a Double; throws [IllegalArgumentException] if it
     * cannot be converted to the desired type.
     */
    @Throws(IllegalArgumentException::class)
    abstract fun asDouble(): Double

    /**
     * Gets the value as a boolean; throws [IllegalArgumentException] if it
     * cannot be converted to the desired type.
     */
    @Throws(IllegalArgumentException::class)
    abstract fun asBoolean(): Boolean

    /**
     * Determines the source of the value.
     *
     * @return Source of the value.
     */
    abstract val source: EwConfigSDK.ValueSource

    /**
     * Tells whether resetValue will take effect on this value.
     */
    abstract fun resetAble(): Boolean

    /**
     * Returns false and leaves the value unchanged when resetting is not allowed.
     */
    abstract fun resetValue(value: String): Boolean

    abstract fun resetValue(value: Int): Boolean

    abstract fun resetValue(value: Long): Boolean

    abstract fun resetValue(value: Float): Boolean

    abstract fun resetValue(value: Double): Boolean

    abstract fun resetValue(value: Boolean): Boolean

    /**
     * Equality looks only at the string form. The source is ignored, and "1" does not equal "1.0".
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }

        if (obj == null) {
            return false
        }

        if (obj is RemoteValue) {
            val otherValue = obj as RemoteValue?

            return asString() == otherValue!!.asString()
        }

        return false
    }

    /**
     * The hash depends only on the runtime class, not on the value.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Printing or templating a value shows its raw text.
     */
    override fun toString(): String {
        return asString()
    }

    /**
     * Returned when a STATIC value has no text, instead of throwing.
     */
    companion object {
        const val DEFAULT_VALUE_FOR_STRING: String = ""
        const val DEFAULT_VALUE_FOR_LONG: Long = 0
        const val DEFAULT_VALUE_FOR_INT: Int = 0
        const val DEFAULT_VALUE_FOR_FLOAT: Float = 0.0f
        const val DEFAULT_VALUE_FOR_DOUBLE: Double = 0.0
        const val DEFAULT_VALUE_FOR_BOOLEAN: Boolean = false
    }
}
