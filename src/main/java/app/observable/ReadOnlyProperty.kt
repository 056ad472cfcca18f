/*
 * Contract for a delegate that supplies a property's value for thisRef.
 */
package app.observable

import kotlin.reflect.KProperty

interface ReadOnlyProperty<in T, out V> {
    fun getValue(thisRef: T, property: KProperty<*>): V
}
