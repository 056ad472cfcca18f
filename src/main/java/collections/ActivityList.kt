/*
 * A minimal growable list that keeps insertion order, with removal by index and snapshot
 * iteration.
 */
package collections

/**
 * A growable array kept in push order; UnityActivity reads count and elements directly.
 */
class ActivityList<T> : Iterable<T> {

    @JvmField
    var count = 0

    @JvmField
    var elements: Array<Any?> = arrayOfNulls(8)

    fun push(element: T) {
        if (count == elements.size) {
            // Capacity doubles only when the array is full, so it goes 8, 16, 32.
            elements = elements.copyOf(count * 2)
        }
        elements[count++] = element
    }

    fun removeAt(index: Int) {
        System.arraycopy(elements, index + 1, elements, index, count - index - 1)
        // Later elements shift left by one, and the freed last slot is nulled so the array holds
        // no stale reference.
        elements[--count] = null
    }

    /**
     * Iterates a copy of the first count elements, so pushes or removals during iteration do not
     * affect it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<T> = List(count) { elements[it] as T }.iterator()
}
