package app.startup

import com.google.firebase.auth.FacebookAuthCredential
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil

class FacebookLoginCallback(val loginHelper: LoginHelper) : j5.j_2<com.facebook.login.p_2> {
    override fun a(result: com.facebook.login.p_2) {
        val accessToken = result.a
        val activity = loginHelper.activity
        val auth = loginHelper.auth
        val callback = FacebookAuthCallback(loginHelper)
        // When xf.n_2.V accepts the token with "GG", the backend token exchange is used; otherwise
        // sign-in uses a Facebook credential directly.
        if (xf.n_2.V(accessToken.g, "GG", false)) {
            RxJavaUtil.runOnIOToUI(FacebookTokenTask(activity, accessToken, auth, callback))
        } else {
            val credential = FacebookAuthCredential(accessToken.g)
            auth.a(credential).addOnCompleteListener(activity, SignInCompleteListener(callback, 0))
        }
    }

    override fun onCancel() {
        LogUtil.i("facebook:onCancel")
        // Cancel and error both report onFail, but only when a listener is set.
        loginHelper.callback?.onFail()
    }

    override fun b(error: j5.m_2) {
        LogUtil.e("facebook:onError")
        LogUtil.exception(error)
        loginHelper.callback?.onFail()
    }

    class FacebookAuthCallback(val loginHelper: LoginHelper) : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            // The boolean is ignored, so onSuccess is called whenever a listener is set.
            loginHelper.callback?.also {
                val user = loginHelper.auth.f
                it.onSuccess()
            }
        }
    }
}
