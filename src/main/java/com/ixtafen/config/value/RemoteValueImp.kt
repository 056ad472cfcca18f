/*
 * Holds one raw configuration string with its source and parses it on demand into each primitive
 * type, trimming whitespace first. A value whose source is STATIC and whose string is null or
 * empty yields the RemoteValue defaults. Any other text that cannot be parsed is rethrown as
 * IllegalArgumentException, naming the value and the target type. As an InnerRemoteValue, it still
 * lets an override from resetValue shadow these parsers.
 */
package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * Parses values fetched by [EwConfigSDK].
 */
internal class RemoteValueImp : InnerRemoteValue {
    /**
     * Mutable so that resetSource can relabel the value without touching the string.
     */
    private var _source: EwConfigSDK.ValueSource
    private val valueStr: String?

    companion object {
        private const val ILLEGAL_ARGUMENT_STRING_FORMAT =
            "[Value: %s] cannot be converted to a %s."
    }

    /**
     * Creates a RemoteValue.
     *
     * @param valueStr   Raw value.
     * @param defaultStr Optional default value, used when the raw value is null or empty.
     */
    @JvmOverloads
    constructor(source: EwConfigSDK.ValueSource, valueStr: String?, defaultStr: String? = null) {
        _source = source
        // The default fills in only for null or empty input: ("", "7") stores "7", ("", null)
        // keeps "", and (null, null) keeps null.
        this.valueStr = if ((valueStr == null || valueStr.isEmpty()) && defaultStr != null) defaultStr else valueStr
    }

    /**
     * Reached only when no override is set, so asString returns this object's own string; " 42 "
     * becomes "42".
     */
    private fun asTrimmedString(): String {
        return asString().trim()
    }

    override fun asBooleanImp(): Boolean {
        if (_source == EwConfigSDK.ValueSource.STATIC
            && (valueStr == null || valueStr.isEmpty())
        ) {
            return DEFAULT_VALUE_FOR_BOOLEAN
        }

        val valueStrTrimmed = asTrimmedString()

        try {
            // parseBoolean yields true only for "true" in any letter case, so "1" or "yes" gives
            // false rather than an error.
            return java.lang.Boolean.parseBoolean(valueStrTrimmed)
        } catch (ex: NumberFormatException) {
            throw IllegalArgumentException(
                String.format(
                    ILLEGAL_ARGUMENT_STRING_FORMAT, valueStrTrimmed, "boolean"
                ), ex
            )
        }
    }

    override fun asDoubleImp(): Double {
        if (_source == EwConfigSDK.ValueSource.STATIC
            && (valueStr == null || valueStr.isEmpty())
        ) {
            return DEFAULT_VALUE_FOR_DOUBLE
        }

        // An empty string from a non-STATIC source is not defaulted and fails here, giving the
        // message "[Value: ] cannot be converted to a double."
        val valueStrTrimmed = asTrimmedString()

        try {
            return valueStrTrimmed.toDouble()
        } catch (ex: NumberFormatException) {
            throw IllegalArgumentException(
                String.format(
                    ILLEGAL_ARGUMENT_STRING_FORMAT, valueStrTrimmed, "double"
                ), ex
            )
        }
    }

    override fun asFloatImp(): Float {
        if (_source == EwConfigSDK.ValueSource.STATIC
            && (valueStr == null || valueStr.isEmpty())
        ) {
            return DEFAULT_VALUE_FOR_FLOAT
        }

        val valueStrTrimmed = asTrimmedString()

        try {
            return valueStrTrimmed.toFloat()
        } catch (ex: NumberFormatException) {
            throw IllegalArgumentException(
                String.format(
                    ILLEGAL_ARGUMENT_STRING_FORMAT, valueStrTrimmed, "float"
                ), ex
            )
        }
    }

    override fun asIntImp(): Int {
        if (_source == EwConfigSDK.ValueSource.STATIC
            && (valueStr == null || valueStr.isEmpty())
        ) {
            return DEFAULT_VALUE_FOR_INT
        }

        val valueStrTrimmed = asTrimmedString()

        try {
            // Decimal or out-of-range text such as "3.0" or "2147483648" throws instead of being
            // truncated.
            return valueStrTrimmed.toInt()
        } catch (ex: NumberFormatException) {
            throw IllegalArgumentException(
                String.format(
                    ILLEGAL_ARGUMENT_STRING_FORMAT, valueStrTrimmed, "int"
                ), ex
            )
        }
    }

    override fun asLongImp(): Long {
        if (_source == EwConfigSDK.ValueSource.STATIC
            && (valueStr == null || valueStr.isEmpty())
        ) {
            return DEFAULT_VALUE_FOR_LONG
        }

        val valueStrTrimmed = asTrimmedString()

        try {
            return valueStrTrimmed.toLong()
        } catch (ex: NumberFormatException) {
            throw IllegalArgumentException(
                String.format(
                    ILLEGAL_ARGUMENT_STRING_FORMAT, valueStrTrimmed, "long"
                ), ex
            )
        }
    }

    override fun asStringImp(): String {
        if (_source == EwConfigSDK.ValueSource.STATIC
            && (valueStr == null || valueStr.isEmpty())
        ) {
            return DEFAULT_VALUE_FOR_STRING
        }

        // A null string from a non-STATIC source also becomes empty, so asString never returns
        // null.
        return if (valueStr == null) {
            // Neither a value nor a default was given.
            DEFAULT_VALUE_FOR_STRING
        } else valueStr
    }

    override fun getSourceImp(): EwConfigSDK.ValueSource {
        return _source
    }

    /**
     * Changes what source reports when no override is set; the stored string is unaffected.
     */
    fun resetSource(source: EwConfigSDK.ValueSource) {
        _source = source
    }

    override fun toString(): String {
        return asString()
    }
}
