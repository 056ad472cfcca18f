/*
 * Evaluates a remote-configured filter condition into a boolean state value. loadValue reads the
 * condition string, accepts true/false literals or a JSON object, and hands the object to
 * logicalCond, which walks the logical operators and passes each field entry to parseJson.
 * parseJson resolves the field's current value from StatePool or shared preferences and tests it
 * with compareValue, whose operators cover bit masks, ranges, membership, regex and nested logic.
 * Referenced state values get the observer, so a change marks this value dirty and the next
 * loadValue re-evaluates; a referenced real-time value makes this value real-time instead.
 */
package com.ixtafen.config.pool

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.ValueHandler
import com.ixtafen.pool.intef.ValueObserver
import com.vdurmont.semver4j.Semver
import org.json.JSONArray
import org.json.JSONObject

internal class FilterValueHandler(key: String) : ValueHandler<String, Any>() {
    /**
     * Every "$ft_" is removed, so a key "$ft_vip" reads its condition from the config key "vip".
     */
    private val filterKey = key.replace("\$ft_", "")
    /**
     * Registered on the state values a condition reads; marking this value dirty is what makes
     * loadValue re-run instead of returning early.
     */
    private val observer = object : ValueObserver<String, Any> {
        override fun onValueChanged(target: StateValue<String, Any>, value: Any, old: Any?) {
            ConfigLog.i?.info(target.key, "ValueChanged", value)
            stateValue.setDirty(true)
        }
    }

    /**
     * Applies one operator key to the field value left with operand right. It returns true or
     * false, or null when the operator is unknown or the operands have unusable types; the $and
     * and $or branches treat null as undecided.
     */
    private fun compareValue(key: String, left: Any?, right: Any): Boolean? {
        when (key) {
            /**
             * 测试字段值是否存在（小于64个，从0开始）
             * ```json
             * {
             *     "measure": {
             *         "$has": 3
             *     }
             * }
             * ```
             */
            "\$has" -> {
                // The operand is a bit index: for left 8 and $has 3, 8 and (1 shl 3) is 8, so
                // true. An index at or beyond the width of left, or a left that is neither Int nor
                // Long, gives null.
                return toInt(right).let {
                    if (left is Int) {
                        if (it == null || it >= Int.SIZE_BITS) null else left and (1 shl it) != 0
                    } else if (left is Long) {
                        if (it == null || it >= Long.SIZE_BITS) null else left and (1L shl it) != 0L
                    } else null
                }
            }

            "\$none" -> return compareValue("\$has", left, right)?.not()
            /**
             * 测试字段应该匹配所有指定的整数掩码位
             * ```json
             * {
             *     "endingsCoin": {
             *         "$bitsAll": 35  // 检查bit0, bit1 和 bit5
             *     }
             * }
             * ```
             */
            "\$bitsAll" -> return if (left is Int) {
                // With mask 35, left 39 gives 39 and 35 = 35, so true, while left 33 gives 33, so
                // false.
                toInt(right)?.let { mask -> left and mask == mask }
            } else if (left is Long) {
                toLong(right)?.let { mask -> left and mask == mask }
            } else {
                null
            }

            "\$bitsAnyNot", "\$bitsNotAll" -> return compareValue("\$bitsAll", left, right)?.not()
            "\$bitsAllNot", "\$bitsNotAny", "\$bitsNone" -> return compareValue("\$bitsAny", left, right)?.not()
            /**
             * 测试字段是否已设置任何指定的整数逻辑位。
             * ```json
             * {
             *     "Weather": {
             *         "$bitsAny": 44  // 检查bit2, bit3和bit5
             *     }
             * }
             * ```
             */
            "\$bitsAny" -> return if (left is Int) {
                // With mask 44, left 4 gives 4, so true; left 3 gives 0, so false.
                toInt(right)?.let { mask -> mask and left != 0 }
            } else if (left is Long) {
                toLong(right)?.let { mask -> mask and left != 0L }
            } else {
                null
            }

            /**
             * 测试字段值是否在两个值之间
             * ```json
             * {
             *     "measure": {
             *         "$between": [1, 1000]
             *     }
             * }
             * ```
             */
            "\$between" -> {
                // Both bounds are exclusive: with [1, 1000], left 1 and left 1000 give false and
                // 500 gives true. An operand that is not a two-element array gives null.
                return if (right is JSONArray && right.length() == 2) {
                    val min = right.opt(0) ?: return null
                    val max = right.opt(1) ?: return null
                    compareTo(left, min) > 0 && compareTo(left, max) < 0
                } else null
            }
            /**
             * 测试字段是否我们所期望的,字段值等于某个值
             * ```json
             * {
             *     "title": {
             *         "$eq": "董事长"
             *     }
             * }
             * ```
             * 等价于 {"title": "董事长"}
             */
            "\$eq" -> return eq(left, right)

            /**
             * 测试字段是否大于匹配值
             * ```json
             * {
             *     "score": {
             *         "$gt": 30
             *     }
             * }
             * ```
             */
            "\$gt" -> return compareTo(left, right) > 0
            "\$gte" -> return compareTo(left, right) >= 0
            /**
             * 测试字段值是否在数组
             * ```json
             * {
             *     "Weather": {
             *         "$in": ["weather"]
             *     }
             * }
             * ```
             */
            "\$in" -> if (right is JSONArray) {
                // Entries are matched with eq, so numbers match across types: left 1 as Int
                // matches an entry 1.0. An operand that is not an array gives null.
                for (i in 0 until right.length()) {
                    val item = right.opt(i) ?: continue
                    if (eq(left, item)) return true
                }
                return false
            } else return null

            /**
             * 测试字段是否比匹配值小
             * ```json
             * {
             *     "score": {
             *         "$lt": 59
             *     }
             * }
             * ```
             */
            "\$lt" -> return compareTo(left, right) < 0
            "\$lte" -> return compareTo(left, right) <= 0
            /**
             * 测试字段值是否不等于
             * ```json
             * {
             *     "title": {
             *         "$ne": "实习生"
             *     }
             * }
             * ```
             */
            "\$ne" -> return !eq(left, right)
            "\$notIn", "\$nin" -> if (right is JSONArray) {
                // The inverse of $in: false on the first equal entry, and true when none matches,
                // including for an empty array.
                for (i in 0 until right.length()) {
                    val item = right.opt(i) ?: continue
                    if (eq(left, item)) return false
                }
                return true
            } else return null

            // 数组中列出的位是否全部已设置；非数组时按 $has 处理
            "\$all" -> return if (right is JSONArray) {
                // Entries that are not integers read as -1 and are skipped. With left 5 (binary
                // 101), [0, 2] gives true and [0, 1] gives false at bit 1; an array with no usable
                // index gives null.
                val bits = toLong(left) ?: return null
                var result: Boolean? = null
                for (i in 0 until right.length()) {
                    val index = right.optInt(i, -1)
                    if (index >= 0) {
                        if ((bits and (1L shl index)) == 0L) return false
                        result = true
                    }
                }
                result
            } else compareValue("\$has", left, right)

            // 数组中列出的位是否有任一已设置；非数组时按 $has 处理
            "\$any" -> return if (right is JSONArray) {
                // Mirror of $all in which the first set bit returns true: with left 4, [0, 2]
                // reaches bit 2 and gives true, while [0, 1] gives false.
                val bits = toLong(left) ?: return null
                var result: Boolean? = null
                for (i in 0 until right.length()) {
                    val index = right.optInt(i, -1)
                    if (index >= 0) {
                        if ((bits and (1L shl index)) != 0L) return true
                        result = false
                    }
                }
                result
            } else compareValue("\$has", left, right)

            "\$allNot", "\$notAny" -> return compareValue("\$any", left, right)?.not()
            "\$anyNot", "\$notAll" -> return compareValue("\$all", left, right)?.not()

            "\$reg" -> return right.toString().toRegex().matches(left.toString())
            "\$and" -> {
                // Each key of an object is applied as an operator to the same left value, and each
                // array entry as a nested $and. A false result returns at once and null results
                // are ignored; with no decided result the whole gives null.
                var result: Boolean? = null
                if (right is JSONObject) {
                    right.keys().forEach {
                        val obj = right.get(it) ?: return@forEach
                        val v = compareValue(it, left, obj)
                        if (v == true) result = true
                        else if (v == false) return false
                    }
                } else if (right is JSONArray) {
                    for (i in 0 until right.length()) {
                        val item = right.get(i) ?: continue
                        val v = compareValue("\$and", left, item)
                        if (v == true) result = true
                        else if (v == false) return false
                    }
                }
                return result
            }

            "\$or" -> {
                // Mirror of $and in which the first true returns at once. It gives false only if
                // some operand decided false and none true, and null otherwise. Array entries are
                // still evaluated as $and groups.
                var result: Boolean? = null
                if (right is JSONObject) {
                    right.keys().forEach {
                        val obj = right.get(it) ?: return@forEach
                        val v = compareValue(it, left, obj)
                        if (v == false) result = false
                        else if (v == true) return true
                    }
                } else if (right is JSONArray) {
                    for (i in 0 until right.length()) {
                        val item = right.get(i) ?: continue
                        val v = compareValue("\$and", left, item)
                        if (v == false) result = false
                        else if (v == true) return true
                    }
                }
                return result
            }

            "\$not" -> {
                // $not and $nor invert $and and $or, and an undecided null stays null.
                return compareValue("\$and", left, right)?.not()
            }

            "\$nor" -> {
                return compareValue("\$or", left, right)?.not()
            }

            else -> {}
        }
        // Unknown operator keys reach here and yield null, which $and and $or skip.
        return null
    }

    /**
     * 处理逻辑
     */
    private fun logicalCond(
        split: Any,
        observer: ValueObserver<String, Any>,
        useAnd: Boolean,
        key: String = "\$and"
    ): Boolean {
        // Dispatches on key: logical operators recurse into their operands, and any other key is a
        // field name handed to parseJson. Unlike compareValue, this never returns an undecided
        // null.
        when (key) {
            "\$or" -> {
                if (split is JSONObject) {
                    split.keys().forEach {
                        val obj = split.get(it) ?: return@forEach
                        // Each object entry recurses with its own key, so an entry can be a field
                        // or another operator; array entries recurse with the default $and.
                        if (logicalCond(obj, observer, useAnd, it)) return true
                    }
                } else if (split is JSONArray) {
                    for (i in 0 until split.length()) {
                        val item = split.get(i) ?: continue
                        if (logicalCond(item, observer, useAnd)) return true
                    }
                }
                return false
            }

            "\$and" -> {
                // result starts false, so an empty $and, including an empty top-level object,
                // fails.
                var result = false
                if (split is JSONObject) {
                    split.keys().forEach {
                        val obj = split.get(it) ?: return@forEach
                        val v = logicalCond(obj, observer, useAnd, it)
                        if (!v) return false
                        result = true
                    }
                } else if (split is JSONArray) {
                    for (i in 0 until split.length()) {
                        val item = split.get(i) ?: continue
                        val v = logicalCond(item, observer, useAnd)
                        if (!v) return false
                        result = true
                    }
                }
                return result
            }

            "\$nor" -> {
                return !logicalCond(split, observer, useAnd, "\$or")
            }

            "\$not" -> {
                return !logicalCond(split, observer, useAnd)
            }

            "\$null" -> {
                // Re-evaluates the operand with useAnd true, so inside $null a field with no value
                // counts as a match instead of a failure.
                return logicalCond(split, observer, true)
            }

            else -> {}
        }
        return parseJson(key, split, observer, useAnd)
    }

    private fun parseJson(
        key: String,
        value: Any,
        observer: ValueObserver<String, Any>,
        useAnd: Boolean
    ): Boolean {
        // $log_event conditions go to parseSql, and its null result becomes false.
        if (key == "\$log_event") {
            val jsonObject = value as? JSONObject ?: return false
            return parseSql(jsonObject) ?: false
        }
        val stateValue = StatePool.getValue(key, true)
        // Dependency tracking runs only while this filter is not real-time and the field is not
        // constant. A real-time field makes this filter real-time too; any other field gets the
        // observer, so its changes mark this filter dirty.
        if (this.stateValue.noState(StateValue.STATE_REAL_TIME_DATA) && stateValue.noState(StateValue.STATE_CONST_DATA)) {
            if (stateValue.hasState(StateValue.STATE_REAL_TIME_DATA)) {
                this.stateValue.addState(StateValue.STATE_REAL_TIME_DATA)
            } else {
                stateValue.registerObserver(observer)
            }
        }
        var leftValue = stateValue.value
        // Without a state value, the field is looked up by key in the default preferences. A key
        // with exactly one '-' between two non-empty parts is then read as key splits[1] in the
        // preferences for splits[0]; for example, "user-level" reads "level" from the preferences
        // for "user".
        if (leftValue == null) {
            val spf = SpfHelper.getSpf()
            leftValue = spf?.all?.get(key)
            if (leftValue == null && key.contains('-')) {
                val splits = key.split('-')
                if (splits.size == 2 && splits[0].isNotEmpty() && splits[1].isNotEmpty()) {
                    leftValue = SpfHelper.getSpf(splits[0])?.all?.get(splits[1])
                }
            }
        }
        ConfigLog.i?.info("开始匹配[$key:$leftValue]->[$value]")
        // A value that is still missing returns useAnd, which is false at the top level and true
        // under $null.
        if (leftValue == null) return useAnd
        // An object value is a set of operators combined as $and, with an undecided null counted
        // as false; any other value is compared by eq, where 1 and 1.0 are equal.
        return if (value is JSONObject) {
            (compareValue("\$and", leftValue, value) ?: false).apply {
                ConfigLog.i?.info("${if (this) "" else "不"}满足匹配规则[$key:$leftValue]->[$value]")
            }
        } else {
            eq(leftValue, value).apply {
                ConfigLog.i?.info("${if (this) "" else "不"}满足匹配规则[$key:$leftValue]->[$value]")
            }
        }
    }

    /**
     * Requires both $count and $eventName. It collects name/value pairs from $eventParams, given
     * as one object or as an array of objects, and skips pairs whose name or value is empty.
     */
    private fun parseSql(obj: JSONObject): Boolean? {
        // 格式示例:
        // "$count": 1,
        // "$eventName": "ad_filled",
        // "$eventParams": {"name": "ad_format", "value": "Interstitial"}
        obj.opt("\$count") ?: return null
        obj.opt("\$eventName") ?: return null
        val eventParams = obj.opt("\$eventParams")
        val params = ArrayList<Pair<CharSequence, CharSequence>>(2)
        if (eventParams is JSONObject) {
            val name = eventParams.optString("name")
            val value = eventParams.optString("value")
            if (name.isNotEmpty() && value.isNotEmpty()) {
                params.add(name to value)
            }
        } else if (eventParams is JSONArray) {
            for (i in 0 until eventParams.length()) {
                val param = eventParams.optJSONObject(i) ?: continue
                val name = param.optString("name")
                val value = param.optString("value")
                if (name.isNotEmpty() && value.isNotEmpty()) {
                    params.add(name to value)
                }
            }
        }
        // 事件参数已解析，但尚未进行查询，结果始终为 null
        return null
    }

    override fun loadValue() {
        // Re-evaluates only when the value has never been loaded or an observed field marked it
        // dirty; otherwise the stored result stands.
        if (stateValue.noState(StateValue.STATE_LOADED) || stateValue.isDirty) {
            val json = EwConfigSDK.getStringValue(filterKey).trim()
            // An empty condition returns before STATE_LOADED is added, and so does invalid JSON
            // below, so the next call tries again.
            val success = if (json.isEmpty()) {
                ConfigLog.i?.info("条件解析失败[$filterKey]=>[$json]")
                return
            } else if (json.equals("true", true) || json == "1") {
                // The words true and false match in any case, alongside 1 and 0, and skip JSON
                // parsing.
                true
            } else if (json.equals("false", true) || json == "0") {
                false
            } else {
                val jsonObject = try {
                    JSONObject(json)
                } catch (e: Exception) {
                    ConfigLog.i?.info("条件解析错误[$filterKey]=>[$json]")
                    return
                }
                // The top-level object is evaluated as $and with useAnd false, so a referenced
                // field with no value makes the filter fail.
                logicalCond(jsonObject, observer, false)
            }
            ConfigLog.i?.info("${if (success) "" else "不"}满足条件[$filterKey]=>$json")
            setValue(success, StateValue.LEVEL_SET)
            stateValue.addState(StateValue.STATE_LOADED)
        }
    }

}

/**
 * Converts through toString, so 12, 12L and "12" all give 12, while 1.5 or "abc" give null.
 */
internal fun toLong(obj: Any?): Long? {
    return obj?.toString()?.toLongOrNull()
}

/**
 * Follows the same string route for Int; a value beyond Int range gives null, which makes $has and
 * $bitsAll return null.
 */
internal fun toInt(obj: Any?): Int? {
    return obj?.toString()?.toIntOrNull()
}

// 两边都能转成数字时按数值比较，否则按语义版本比较；出错时视为相等
private fun compareTo(src: Any?, dest: Any): Int {
    return try {
        // For example "10" and "9" compare as numbers, giving 10 greater than 9, while "2.7.20" and
        // "2.7.9" compare as versions; text that is no version throws and counts as equal.
        val left = src?.toString()?.toDoubleOrNull()
        val right = dest.toString().toDoubleOrNull()
        if (left != null && right != null) {
            left.compareTo(right)
        } else {
            // Non-numeric text goes to the (Any, Any) overload, which returns 0 for equal strings
            // and otherwise asks Semver; a null src is passed as the text "null".
            compareTo(src.toString(), dest.toString())
        }
    } catch (e: Exception) {
        0
    }
}

/**
 * Numbers of any type are equal when their Double values are, so 1 and 1L match. Everything else
 * uses ==, so the string "1" does not equal the number 1.
 */
internal fun eq(src: Any?, dest: Any): Boolean {
    return if (src is Number && dest is Number) {
        src.toDouble() == dest.toDouble()
    } else {
        src == dest
    }
}

/**
 * Unlike toLong(obj), a Double truncates here, so 1.9 gives 1, and a String must parse as a whole
 * Long.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("anyToLong")
internal fun Any?.toLong(): Long? {
    return when (this) {
        is Long -> this
        is Number -> toLong()
        is String -> toLongOrNull()
        else -> null
    }
}

/**
 * Widens both sides to a common type before comparing: Long with Float compares as Float, and
 * either side with Double compares as Double. A Number outside Long, Int, Float and Double gives
 * -1.
 */
private infix fun Number.compareTo(other: Number): Int {
    return when(this) {
        is Long -> {
            when (other) {
                is Long -> compareTo(other.toLong())
                is Int -> compareTo(other.toLong())
                is Float -> compareTo(other.toFloat())
                is Double -> compareTo(other.toDouble())
                else -> -1
            }
        }
        is Int -> {
            when (other) {
                is Long -> compareTo(other.toLong())
                is Int -> compareTo(other.toInt())
                is Float -> compareTo(other.toFloat())
                is Double -> compareTo(other.toDouble())
                else -> -1
            }
        }
        is Float -> {
            when (other) {
                is Long -> compareTo(other.toFloat())
                is Int -> compareTo(other.toFloat())
                is Float -> compareTo(other.toFloat())
                is Double -> compareTo(other.toDouble())
                else -> -1
            }
        }
        is Double -> {
            when (other) {
                is Long -> compareTo(other.toDouble())
                is Int -> compareTo(other.toDouble())
                is Float -> compareTo(other.toDouble())
                is Double -> compareTo(other.toDouble())
                else -> -1
            }
        }
        else -> -1
    }
}

/**
 * Equal values give 0. Otherwise a is parsed as a semantic version, and only a strictly greater
 * version gives 1, so every other inequality reads as -1. Text that is not a valid version makes
 * Semver throw, which the caller catches as 0.
 */
@JvmName("compareAny")
private fun compareTo(a: Any, b: Any): Int = when {
    a is Number && b is Number -> (a compareTo b)
    a == b -> 0
    else -> if (Semver(a.toString()).isGreaterThan(b.toString())) 1 else -1
}

/**
 * Numbers compare through the widening compareTo, so 2 eq 2.0f is true; all other operands use ==.
 */
@JvmName("eqAny")
internal infix fun Any?.eq(other: Any?): Boolean {
    if (this is Number && other is Number) {
        return (this compareTo other) == 0
    }
    return this == other
}

/**
 * The Int counterpart of anyToLong: a Long or Double is narrowed by Number.toInt, a String must
 * parse as an Int, and anything else gives null.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("anyToInt")
internal fun Any?.toInt(): Int? {
    return when (this) {
        is Int -> this
        is Number -> toInt()
        is String -> toIntOrNull()
        else -> null
    }
}
