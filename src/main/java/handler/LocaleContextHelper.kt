/*
 * Instances come only from from(), which walks the wrapper chain; currentFragment then queries
 * that activity's support FragmentManager.
 */
package handler

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The activity behind a context (unwrapping context wrappers) and the fragment it shows.
 */
class LocaleContextHelper private constructor(val activity: FragmentActivity?) {

    /**
     * The last added fragment of the activity that is visible, or null.
     */
    fun currentFragment(): Fragment? =
        activity?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }

    companion object {
        @JvmStatic
        fun from(context: Context): LocaleContextHelper {
            var ctx: Context? = context
            // Stops at the first FragmentActivity or at the first context that is not a
            // ContextWrapper. An Application context, or a plain Activity, therefore walks past to
            // its base and ends with a null activity.
            while (ctx is ContextWrapper && ctx !is FragmentActivity) {
                ctx = ctx.baseContext
            }
            // as? yields null instead of throwing when no FragmentActivity was found.
            return LocaleContextHelper(ctx as? FragmentActivity)
        }
    }
}
