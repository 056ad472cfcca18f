package app.session

import android.content.Context

/**
 * Always returns null and ignores the context it receives.
 */
class ContextHandler : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        // Only makes sure SessionStore is initialized.
        SessionStore
        return null
    }

    companion object {
        val instance = ContextHandler()
    }
}
