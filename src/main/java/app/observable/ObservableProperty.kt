/*
 * Property delegate that holds a value and lets subclasses veto or react to writes: setValue
 * stores the new value only when beforeChange returns true, which it does by default, then calls
 * afterChange with the old and new values.
 */
package app.observable

import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(private var value: V) : ReadOnlyProperty<Any?, V> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) { // Do nothing.
    }

    fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        if (beforeChange(property, oldValue, value)) {
            this.value = value
            afterChange(property, oldValue, value)
        }
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
