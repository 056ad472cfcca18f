/*
 * Read-only list over an enum constant array that assumes each constant sits at the index equal to
 * its ordinal. contains and indexOf check only that one slot instead of scanning, and writeReplace
 * hands serialization to EnumEntriesSerializer.
 */
package app.enums

import java.io.Serializable

internal class EnumEntryList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    private fun writeReplace(): Any = EnumEntriesSerializer(entries)

    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        // An ordinal beyond the array's end returns false instead of indexing out of range.
        return ordinal in this.entries.indices && this.entries[ordinal] == element
    }

    override val size: Int get() = entries.size
    override fun get(index: Int): T {
        // Out-of-range indices fail with IndexOutOfBoundsException like any list
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (this.entries.getOrNull(ordinal) == element) ordinal else -1
    }
    /**
     * Each constant can occupy only its own ordinal slot, so the first and last index are the
     * same.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
