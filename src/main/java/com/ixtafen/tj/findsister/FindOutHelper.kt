/*
 * Sends rating, launch, login, sign-out, lifecycle and activity-result calls to a store-specific
 * helper chosen by the channel string that IxtafenCore reports. The channel is read again on every
 * call, so this object holds no state of its own. The only stored value it uses is the
 * "isFirstRate" preference, in rate. A channel of "Google Play" uses GoogleHelper. launchFlow also
 * handles "huawei" through HuaweiHelper and sends every other channel to UnionHelper. Outside
 * Google Play, rate falls back to IxtafenRate and every other method does nothing.
 */
package com.ixtafen.tj.findsister

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.ixtafen.findout.google.GoogleHelper
import com.ixtafen.findout.huawei.HuaweiHelper
import com.ixtafen.findout.union.UnionHelper
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.core.tools.SharedPreferencesHelper
import com.ixtafen.lib.rate.IxtafenRate

object FindOutHelper {

    private fun isHuawei(): Boolean {
        return IxtafenCore.getChannel() == "huawei"
    }

    private fun isInGooglePlay(): Boolean {
        return IxtafenCore.getChannel() == "Google Play"
    }

    /**
     * On Google Play, GoogleHelper rates only when the first and current version codes are equal
     * and the "isFirstRate" preference is still true (missing counts as true). For example,
     * firstVerCode 5 and nowVerCode 5 with no stored flag use GoogleHelper once, and every later
     * call uses IxtafenRate.
     */
    fun rate(activity: MainActivity) {
        if (isInGooglePlay()) {
            val isFirspen = IxtafenCore.getAppInfo().firstVerCode == IxtafenCore.getAppInfo().nowVerCode
                && SharedPreferencesHelper.getValue("isFirstRate", true)
            if (isFirspen) {
                // The flag is cleared before GoogleHelper runs, so the Google path is taken at
                // most once even if that call throws.
                SharedPreferencesHelper.setValue("isFirstRate", false)
                GoogleHelper.rate(activity)
            } else {
                IxtafenRate.rate(activity)
            }
        } else {
            IxtafenRate.rate(activity)
        }
    }

    /**
     * The callback is handed to the chosen helper unchanged; when it runs, if ever, is up to that
     * helper. On the huawei channel, a privacy dialog stands in for the launch flow.
     */
    fun launchFlow(activity: AppCompatActivity, function: () -> Unit) {
        if (isInGooglePlay()) {
            GoogleHelper.launchFlow(activity, function)
        } else if (isHuawei()) {
            HuaweiHelper.showPrivacyDialog(activity, function)
        } else {
            UnionHelper.launchFlow(activity, function)
        }
    }

    /**
     * This and each following method act only on the Google Play channel and are no-ops on all
     * others.
     */
    fun loginFacebook() {
        if (isInGooglePlay()) {
            GoogleHelper.loginFacebook()
        }
    }

    fun loginGoogle() {
        if (isInGooglePlay()) {
            GoogleHelper.loginGoogle()
        }
    }

    fun signOut() {
        if (isInGooglePlay()) {
            GoogleHelper.signOut()
        }
    }

    fun onActivityCreate(activity: MainActivity) {
        if (isInGooglePlay()) {
            GoogleHelper.onActivityCreate(activity)
        }
    }

    fun onActivityDestroy(activity: MainActivity) {
        if (isInGooglePlay()) {
            GoogleHelper.onActivityDestroy(activity)
        }
    }

    fun getUserToken() {
        if (isInGooglePlay()) {
            GoogleHelper.getUserToken()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isInGooglePlay()) {
            GoogleHelper.onActivityResult(requestCode, resultCode, data)
        }
    }
}
