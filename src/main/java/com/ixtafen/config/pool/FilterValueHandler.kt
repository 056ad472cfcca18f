package com.ixtafen.config.pool

import com.ixtafen.config.semver4j.Semver

/**
 * Strings parse strictly; "1.5" gives null rather than 1.
 */
@Suppress("UNCHECKED_CAST")
internal fun Any?.toLong(): Long? {
    return when (this) {
        is Long -> this
        is Number -> toLong()
        is String -> toLongOrNull()
        else -> null
    }
}

/**
 * Both sides are widened to the wider type before comparing, e.g. Int 3 vs Double 3.0 compares as
 * 3.0 vs 3.0 and gives 0.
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
 * Non-numeric values that differ are compared as semantic versions; anything not greater counts as
 * less, so -1 also covers ties Semver sees as equal.
 */
private fun compareTo(a: Any, b: Any): Int = when {
    a is Number && b is Number -> (a compareTo b)
    a == b -> 0
    else -> if (Semver(a.toString()).isGreaterThan(b.toString())) 1 else -1
}

/**
 * Numbers match across types, so 5 eq 5L is true; other values use plain equality.
 */
internal infix fun Any?.eq(other: Any?): Boolean {
    if (this is Number && other is Number) {
        return (this compareTo other) == 0
    }
    return this == other
}

@Suppress("UNCHECKED_CAST")
internal fun Any?.toInt(): Int? {
    return when (this) {
        is Int -> this
        is Number -> toInt()
        is String -> toIntOrNull()
        else -> null
    }
}
