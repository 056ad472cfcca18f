package androidx.core.view.inputmethod

import com.google.android.gms.tasks.OnFailureListener

/**
 * target holds the object the callback works on, so a target of the wrong type only fails with
 * ClassCastException when the callback fires. onFailure ignores kind (the project passes 6).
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
