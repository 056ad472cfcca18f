/*
 * Acts as a singleton bridge between the Unity layer and the Google and Firebase services the
 * activity uses. onActivityCreate creates a LoginHelper and an AssetPackHelper. Login, token,
 * sign-out and activity-result calls are then forwarded to the login helper, and the results are
 * posted to Unity through sendMessage on SdkThreadPool. Login outcomes use key 5001 and token
 * outcomes use key 5002, with state 1 for success and 0 for failure. rate tries the Play in-app
 * review before falling back to IxtafenRate.
 */
package com.ixtafen.findout.google

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.core.tools.SdkThreadPool
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.rate.IxtafenRate
import com.ixtafen.sdkx.sdkX
import com.ixtafen.findout.google.info.MsgUserInfo
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.auth.FirebaseUser

object GoogleHelper {

    const val MSG_LOGIN = 5001

    const val MSG_LOGIN_GET_TOKEN = 5002

    /**
     * Both helpers are lateinit and are assigned only in onActivityCreate; calling loginGoogle,
     * getUserToken or any other forwarding method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginHelper: LoginHelper
    private lateinit var assetPackHelper: AssetPackHelper

    private fun initLoginHelper() {
        loginHelper.onCreate(
            object : LoginHelper.OnListener {
                override fun onFail() {
                    sendMessage(MSG_LOGIN, 0)
                }

                override fun onSuccess(user: FirebaseUser?) {
                    // A successful sign-in alone is not reported. The user info is fetched first,
                    // and only a non-null MsgUserInfo produces 5001/1 with its json as the
                    // message; a null result gives 5001/0.
                    loginHelper.getUserInfo { info: MsgUserInfo? ->
                        if (info != null) {
                            SdkThreadPool.run {
                                sendMessage(MSG_LOGIN, 1, info.json)
                            }
                        } else {
                            sendMessage(MSG_LOGIN, 0)
                        }
                    }
                }
            }
        )
    }

    /**
     * Every Unity message is posted to the pool thread, so callers inside listener callbacks
     * return without waiting; msg defaults to an empty string, which is what failure messages
     * send.
     */
    fun sendMessage(key: Int, state: Int, msg: String = "") {
        SdkThreadPool.run {
            UnityMessage.sendMessage(key, state, msg)
        }
    }

    fun getUserToken() {
        loginHelper.getUserToken { token: String? ->
            if (token == null) {
                sendMessage(MSG_LOGIN_GET_TOKEN, 0)
            } else {
                sendMessage(MSG_LOGIN_GET_TOKEN, 1, token)
            }
        }
    }

    fun launchFlow(activity: AppCompatActivity, function: () -> Unit) {
        // A successful flow runs function; a failed flow finishes the activity instead, and
        // function is not called.
        sdkX.launchFlow(activity) { action, isSuccess ->
            if (isSuccess) {
                function()
            } else {
                activity.finish()
            }
        }
    }

    fun loginFacebook() {
        loginHelper.loginFacebook()
    }

    fun loginGoogle() {
        loginHelper.loginGoogle()
    }

    fun onActivityCreate(activity: AppCompatActivity) {
        // Both helpers are built for the given activity before login is wired and the asset-pack
        // work starts after its delay.
        loginHelper = LoginHelper(activity)
        assetPackHelper = AssetPackHelper(activity)
        initLoginHelper()
        assetPackHelper.begin()
    }

    fun onActivityDestroy(activity: AppCompatActivity) {
        assetPackHelper.onDestroy()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loginHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tries the in-app review flow first. If requesting or launching it fails, IxtafenRate.rate is
     * used instead. A successful launch does not tell whether the user actually rated.
     */
    fun rate(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result
                IxtafenLog.i("获取reviewInfo成功")
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnSuccessListener {
                    IxtafenLog.i("addOnSuccessListener")
                }
                flow.addOnCompleteListener {
                    IxtafenLog.i("addOnCompleteListener:${it.isSuccessful},${it.isComplete}")
                    // Both flags must hold for the launch to count as started; anything else,
                    // including a task that carries an exception, falls back to IxtafenRate.
                    if (it.isSuccessful && it.isComplete) {
                        IxtafenLog.i("发起评分成功")
                    } else {
                        IxtafenLog.e("调起评分失败", it.exception)
                        IxtafenRate.rate(activity)
                    }
                }
            } else {
                // Reached when requestReviewFlow itself fails, so no review flow is launched and
                // IxtafenRate is used directly.
                IxtafenLog.e("调起评分失败", task.exception)
                IxtafenRate.rate(activity)
            }
        }
    }

    fun signOut() {
        loginHelper.signOut()
    }
}
