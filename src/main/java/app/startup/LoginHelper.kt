/*
 * Holds per-activity login objects: Firebase auth, a Google sign-in client, a Facebook callback
 * manager, an optional launcher and the LoginListener that this package's callbacks notify. Auth
 * and client use LazyThreadSafetyMode.NONE, so first access must not race across threads.
 */
package app.startup

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth

class LoginHelper(val activity: AppCompatActivity) {
    companion object {
        /**
         * Read when the Google client is first built; set it before then, since later changes
         * never reach an existing client.
         */
        var webClientId: String = ""
    }
    val authLazy = lazy(LazyThreadSafetyMode.NONE) { FirebaseAuth.getInstance() }
    val auth by authLazy
    val clientLazy = lazy(LazyThreadSafetyMode.NONE) {
        GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN)
            .run {
                requestIdToken(webClientId)
                requestEmail()
                build()
            }
            .let { signInGoogle -> GoogleSignIn.getClient(activity, signInGoogle) }
    }
    val callbackManagerLazy = lazy { CallbackManager.Factory.create() }
    var signInLauncher: ActivityResultLauncher<Intent>? = null

    var callback: LoginListener? = null

    interface LoginListener {
        fun onSuccess()
        fun onFail()
    }
}
