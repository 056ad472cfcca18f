/*
 * Function object that, when invoked, posts BillingInitRunnable(activity, 1) to UnityAgent's main
 * handler after 300 ms.
 */
package com.ixtafen.tj.findsister

import com.ew.unity.android.UnityAgent

import app.launch.BillingInitRunnable

class PostDelayedTask(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        UnityAgent.getInstance()
            .mainHandler
            .postDelayed(BillingInitRunnable(activity, 1), 300L)
    }
}
