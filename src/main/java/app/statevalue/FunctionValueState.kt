/*
 * A state whose value is computed on every read by a supplied function rather than stored.
 */
package app.statevalue

import android.content.Context
import app.session.ProxyEntry

class FunctionValueState<K : Any, V : Any?>(
    val getValueFunction: Function1<Context?, V>
) : StateHolder<K, V>() {

    /**
     * Passes a null Context every time, and the `value` field is never consulted.
     */
    override fun getValue(): V? = getValueFunction(null)

    override fun bindState(stateValue: ProxyEntry<K, V>) {
        super.bindState(stateValue)
        stateValue.addFlag(4)
    }
}
