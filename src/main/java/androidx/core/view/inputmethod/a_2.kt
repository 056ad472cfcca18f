package androidx.core.view.inputmethod

import com.google.android.gms.tasks.OnFailureListener

/**
 * target holds the object each callback works on. Most methods cast it to one fixed type, so a
 * target of the wrong type only fails with ClassCastException when that callback fires. kind
 * matters only in methods that branch on it.
 */
class a_2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnFailureListener {

    /**
     * Every failure maps to false, and the exception itself is not forwarded.
     */
    override fun onFailure(exception: Exception) {
        @Suppress("UNCHECKED_CAST")
        val onResult = target as (Boolean) -> Unit
        onResult.invoke(false)
    }
}
