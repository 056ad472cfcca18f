package com.galnero.out.hidden.objects.google

import android.app.Application
import com.ew.unity.android.UnityAgentLoader

/**
 * Application entry point of the Google Play build; the Unity agent is set up before anything else.
 */
class GoogleApplication : Application() {

    override fun onCreate() {
        UnityAgentLoader.onCreate(this)
        super.onCreate()
    }
}
