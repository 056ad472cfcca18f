/*
 * Exchanges a Facebook access token for a Firebase custom token and signs in with it.
 * FacebookLoginCallback starts it through RxJavaUtil.runOnIOToUI; onIOThreadBack posts the user id
 * and token as query parameters with an empty body, and its result reaches onUIThread, which
 * parses the response, signs in with the custom token and reports failures through
 * callback(false).
 */
package app.startup

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.findout.google.info.GaminLoginResponse
import com.facebook.AccessToken
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.reflect.TypeToken
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.OKHttpUtil
import com.cyvanix.framework.utils.RxJavaUtil
import ixtafen.util.GsonHolder

class FacebookTokenTask(
    activity: AppCompatActivity,
    val token: AccessToken,
    val auth: FirebaseAuth,
    callback: FacebookLoginCallback.FacebookAuthCallback
) : RxJavaUtil.RxTask<Any?>() {
        val activity: Activity = activity
        val callback: (Boolean) -> Unit = callback

        override fun onIOThreadBack(): Any? {
            // -Dixtafen.server points the request at a replacement of the login backend.
            val server = System.getProperty("ixtafen.server") ?: "https://backend.example"
            return OKHttpUtil.doPost("$server/api/users/facebook-instant-game?user_id=${token.userId}&access_token=${token.token}", "")
        }

        override fun onUIThread(result: Any?) {
            // A null or empty response is treated as a failed exchange.
            val responseStr = result as String?
            if (!responseStr.isNullOrEmpty()) {
                // Malformed JSON, or an empty token that checkNotEmpty rejects with an exception,
                // ends in the catch, which logs and reports false.
                try {
                    val response: GaminLoginResponse? = GsonHolder.getGson()
                        .fromJson<GaminLoginResponse>(responseStr, object : TypeToken<GaminLoginResponse>() {}.type)
                    // let yields the non-null Task from addOnFailureListener, so the elvis branch
                    // runs only when Gson returned null.
                    response?.let {
                        val customToken = response.result.token
                        Preconditions.checkNotEmpty(customToken)
                        val task = auth.signInWithCustomToken(customToken)
                        // The completion listener is tied to the activity's lifecycle.
                        task.addOnCompleteListener(activity, FacebookInstantGameCompleteCallback(callback))
                            .addOnFailureListener(androidx.core.view.inputmethod.a_2(callback, 6))
                    } ?: callback(false)
                } catch (e: Exception) {
                    LogUtil.exception(e)
                    callback(false)
                }
            } else {
                callback(false)
            }
        }
    }
