/*
 * Serialized in place of an enum entry list; on reading, readResolve rebuilds entries from the
 * element class's enum constants.
 */
package app.enums

import util.toEntries
import java.io.Serializable

internal class EnumEntriesSerializer<E : Enum<E>>(entries: Array<E>) : Serializable {
    val enumClass: Class<E> = entries.javaClass.componentType as Class<E>

    private fun readResolve(): Any = enumClass.enumConstants.toEntries()

    companion object { private const val serialVersionUID = 0L }
}
