/*
 * Exposes one shared Gson, read from a GsonLocal on each access; a null result throws through the
 * !! operator.
 */
package com.ixtafen.tj.findsister

import com.google.gson.Gson

import local.GsonLocal

object CacheContext {

    private val gsonLocal = GsonLocal()

    val gson: Gson
        get() = gsonLocal.get()!!


}
