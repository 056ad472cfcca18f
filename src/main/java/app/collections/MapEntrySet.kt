/*
 * Membership and removal go through the backing map reached by casting this view to MapEntries, so
 * every subclass must also be a MapEntries or each call throws ClassCastException.
 */
package app.collections

import app.stdlib.AbstractSetBase

/** Entry set view whose membership and removal work on the backing map of [MapEntries]. */
abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractSetBase<E>() {

    override fun contains(element: E): Boolean {
        return (this as MapEntries<K, V>).backing.containsEntry(element)
    }

    override fun remove(element: E): Boolean {
        val backing = (this as MapEntries<K, V>).backing
        backing.checkMutable()
        val index: Int = backing.indexOfKey(element.key)
        if (index >= 0) {
            val values = backing.valuesArray!!
            // An entry whose key is present but whose stored value differs is left in place and
            // yields false.
            if (values[index] == element.value) {
                backing.removeAt(index)
                return true
            }
        }

        return false
    }
}
