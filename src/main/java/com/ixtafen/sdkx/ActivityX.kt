/*
 * Makes this activity's getResources return one ResourcesX, built from the activity on first call.
 */
package com.ixtafen.sdkx

import android.app.Activity
import android.content.res.Resources

@InternalApi
open class ActivityX : Activity() {
    /**
     * Created only once, then reused for every later call.
     */
    private val resourcesX by lazy { ResourcesX(this) }

    override fun getResources(): Resources = resourcesX
}
