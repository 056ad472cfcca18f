/*
 * Declares a contract whose members all have default bodies, so an implementation overrides only
 * what it supports; most defaults do nothing, return empty strings, or report success.
 */
package com.ixtafen.sdkx

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

interface SdkXComponent {

    val channel: String
        get() = ""
    val uniqueId: String
        get() = ""

    fun verifyPurchase(purchase: Purchase) {
    }

    fun checkNetworkAvailable(activity: Activity) = true

    val isGameTime: Boolean
        get() = true

    fun checkGameTime(context: Context, onExit: () -> Unit) = false

    fun showRateDialog(activity: Activity, cancelable: Boolean) {}
    fun showFeedback() {}
    fun showSchoolAgeDialog(activity: Activity, age: Int, onDismiss: () -> Unit) {}
    fun showPrivatePolicy(activity: Activity) {}
    fun showTerms(activity: Activity) {}

    /**
     * The default shows no dialog and invokes the callback at once with both flags true.
     */
    fun showRealNameAuthDialog(
        activity: Activity,
        callback: (authPassed: Boolean, isForeigner: Boolean?) -> Unit
    ) = callback(true, true)
    fun showAdCard(eventParams: Map<String, Any>) {}
    fun hasAdCard() = false

    fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>? = null,
        callback: (action: LaunchAction, canContinue: Boolean) -> Unit
    ) {
        // The callback fires exactly once: with CHECK_GAME_TIME for a null or empty list,
        // otherwise with only the first action; any later actions are ignored.
        if (actions.isNullOrEmpty()) {
            callback(LaunchAction.CHECK_GAME_TIME, true)
        } else {
            callback(actions.first(), true)
        }
    }

    fun getOnlineParam(key: String) = ""

    fun trackEvent(endPoint: EventEndPoint, event: String, params: Map<String, Any>?) {}
    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {}

    /**
     * The default calls onExit immediately, with no confirmation step.
     */
    fun exit(activity: Activity, onExit: () -> Unit) = onExit()
}
