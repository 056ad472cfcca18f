package com.ixtafen.sdkx

import android.app.Application
import android.content.res.Resources

@InternalApi
open class AppX : Application() {
    /**
     * Created once on first getResources call, then reused.
     */
    private val resourcesX by lazy { ResourcesX(this) }

    override fun getResources(): Resources = resourcesX
}
