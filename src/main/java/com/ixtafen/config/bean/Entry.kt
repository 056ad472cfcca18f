/*
 * Immutable key-value pair, covariant in both key and value types.
 */
package com.ixtafen.config.bean

data class Entry<out K, out V>(val key: K, val value: V)
