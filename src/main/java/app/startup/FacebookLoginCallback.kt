/*
 * Turns a Facebook login result into a Firebase sign-in and notifies LoginHelper.callback. On
 * success the token is either exchanged through FacebookTokenTask or used directly as a Firebase
 * credential; both paths carry a FacebookAuthCallback. Cancel and error only call onFail, and only
 * when a listener is set.
 */
package app.startup

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil

class FacebookLoginCallback(val loginHelper: LoginHelper) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        val accessToken = result.accessToken
        val activity = loginHelper.activity
        val auth = loginHelper.auth
        val callback = FacebookAuthCallback(loginHelper)
        // A token starting with "GG" goes through the backend token exchange; otherwise sign-in
        // uses a Facebook credential directly.
        if (accessToken.token.startsWith("GG")) {
            RxJavaUtil.runOnIOToUI(FacebookTokenTask(activity, accessToken, auth, callback))
        } else {
            val credential = FacebookAuthProvider.getCredential(accessToken.token)
            // The completion listener is bound to the activity's lifecycle.
            auth.signInWithCredential(credential).addOnCompleteListener(activity, SignInCompleteListener(callback, 0))
        }
    }

    override fun onCancel() {
        LogUtil.i("facebook:onCancel")
        loginHelper.callback?.onFail()
    }

    override fun onError(error: FacebookException) {
        LogUtil.e("facebook:onError")
        LogUtil.exception(error)
        loginHelper.callback?.onFail()
    }

    class FacebookAuthCallback(val loginHelper: LoginHelper) : (Boolean) -> Unit {
        /**
         * The Boolean is not checked: whenever a listener is set, onSuccess is called.
         */
        override fun invoke(p1: Boolean) {
            loginHelper.callback?.also {
                val user = loginHelper.auth.currentUser
                it.onSuccess()
            }
        }
    }
}
