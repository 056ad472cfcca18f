/*
 * Makes this AppCompatActivity's getResources return one ResourcesX, built from the activity on
 * first call and reused.
 */
package com.ixtafen.sdkx

import android.content.res.Resources

import androidx.appcompat.app.AppCompatActivity

@InternalApi
open class ActivityXCompat : AppCompatActivity() {
    private val resourcesX by lazy { ResourcesX(this) }

    override fun getResources(): Resources = resourcesX
}
