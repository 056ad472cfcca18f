/*
 * Hands each calling thread its own Gson instance through a thread-local, so threads never share
 * one.
 */
package app.launch

import com.google.gson.Gson

object GsonProvider {
    private val gsonHolder = GsonThreadLocal()
    @JvmStatic
    fun getGson(): Gson {
        return gsonHolder.get()
    }
}
