/*
 * Thread-local whose value is a new default Gson, created the first time each thread reads it.
 */
package app.launch

import com.google.gson.Gson

class GsonThreadLocal : ThreadLocal<Gson>() {
    override fun initialValue(): Gson {
        return Gson()
    }
}
