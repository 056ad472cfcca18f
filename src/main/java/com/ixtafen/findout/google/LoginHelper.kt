/*
 * Signs a user into Firebase through Google Sign-In or the Facebook SDK and reports the outcome to
 * an OnListener. The host activity calls onCreate early, because it sets the listener and
 * registers the activity-result launcher that loginGoogle needs. Facebook results arrive instead
 * through onActivityResult, which forwards them to the callback manager. Both flows end in
 * companion helpers that turn the provider token into a Firebase sign-in, or, for some Facebook
 * tokens, into a custom token fetched from a server. getUserInfo and getUserToken read the current
 * Firebase user on the main thread, and signOut ends all three sessions.
 */
package com.ixtafen.findout.google

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.findout.google.info.GaminLoginResponse
import com.ixtafen.findout.google.info.MsgUserInfo
import com.ixtafen.lib.core.tools.GsonCache
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.reflect.TypeToken
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.OKHttpUtil
import com.cyvanix.framework.utils.RxJavaUtil

class LoginHelper(private val activity: AppCompatActivity) {

    /**
     * Built on first use with no locking, so it assumes single-thread access; the public readers
     * below move to the main thread before touching it.
     */
    private val auth by lazy(LazyThreadSafetyMode.NONE) { FirebaseAuth.getInstance() }

    /**
     * The client id is read from the companion's default_web_client_id, so setDefaultWebClientId
     * has to run before this value is first used; later changes do not reach a client that is
     * already built.
     */
    private val googleSignInClient by lazy(LazyThreadSafetyMode.NONE) {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(default_web_client_id)
                .requestEmail()
                .build()
        GoogleSignIn.getClient(activity, gso)
    }

    /**
     * Shared by every loginFacebook call; results reach the registered FacebookCallback only when
     * the activity forwards them through onActivityResult.
     */
    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    /**
     * Assigned only in onCreate; calling loginGoogle before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var signInLauncher: ActivityResultLauncher<Intent>
    /**
     * Receives success or failure from both login flows; while it is null, outcomes are dropped.
     */
    var mListener: OnListener? = null

    /**
     * Off the main thread the work is posted with runOnUiThread and runs later; on the main thread
     * the lambda runs at once, so the callback can fire before or after this method returns.
     */
    fun getUserInfo(function: (MsgUserInfo?) -> Unit) {
        (if (Looper.getMainLooper() != Looper.myLooper()) {
            activity::runOnUiThread
        } else {
            { it.run() }
        }).invoke {
            notifyUserInfo(function)
        }
    }

    /**
     * Uses the same thread hop as getUserInfo, then asks Firebase for an ID token.
     */
    fun getUserToken(function: (String?) -> Unit) {
        (if (Looper.getMainLooper() != Looper.myLooper()) {
            activity::runOnUiThread
        } else {
            { it.run() }
        }).invoke {
            requestUserToken(function)
        }
    }

    /**
     * Builds MsgUserInfo from the signed-in Firebase user, or passes null when nobody is signed
     * in.
     */
    private fun notifyUserInfo(function: (MsgUserInfo?) -> Unit) {
        val user = auth.currentUser
        if (user != null) {
            function(MsgUserInfo().also {
                it.uid = user.uid
                it.userName = user.displayName
                // The platform is decided only by the uid prefix: a uid starting with x-fbi is
                // labelled facebook, and every other uid is labelled google.
                it.platformName = if (user.uid.startsWith("x-fbi")) {
                    "facebook"
                } else {
                    "google"
                }
            })
        } else {
            function(null)
        }
    }

    private fun requestUserToken(function: (String?) -> Unit) {
        val user = auth.currentUser
        if (user != null) {
            // Passing true forces Firebase to refresh the token instead of returning a cached one.
            user.getIdToken(true)
                .addOnCompleteListener {
                    // A successful task yields the token string; any other outcome reports null.
                    if (it.isSuccessful) {
                        function(it.result.token)
                    } else {
                        function(null)
                    }
                }
                .addOnFailureListener {
                    function(null)
                }
                .addOnCanceledListener {
                    function(null)
                }
        } else {
            function(null)
        }
    }

    /**
     * Callback for both login flows; onSuccess carries the Firebase user current at that moment,
     * which can be null.
     */
    interface OnListener {
        fun onFail()
        fun onSuccess(user: FirebaseUser?)
    }

    /**
     * Reads the Google account from the result intent and, when the account carries an ID token,
     * exchanges that token through handleGoogleIdToken.
     */
    private fun onSignInResult(completedTask: ActivityResult) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(completedTask.data)
        try {
            // A task that is unfinished or unsuccessful is treated as a failure.
            if (task.isComplete && task.isSuccessful) {
                // getResult rethrows a sign-in error as ApiException, which the catch below turns
                // into onFail.
                val account = task.getResult(ApiException::class.java)
                val idToken = account.idToken
                if (idToken != null) {
                    handleGoogleIdToken(idToken, activity, auth) { isSuccess ->
                        if (isSuccess) {
                            mListener?.onSuccess(auth.currentUser)
                        } else {
                            mListener?.onFail()
                        }
                    }
                }
            } else {
                mListener?.onFail()
            }
        } catch (exception: ApiException) {
            mListener?.onFail()
        }
    }

    /**
     * Registers the callback on the shared LoginManager, then starts a Facebook login that asks
     * for email and public_profile; the result comes back through onActivityResult.
     */
    fun loginFacebook() {
        LoginManager.getInstance().run {
            registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        // onSuccess receives auth.currentUser once the token exchange finishes.
                        handleFacebookAccessToken(result.accessToken, activity, auth) {
                            mListener?.onSuccess(auth.currentUser)
                        }
                    }

                    override fun onCancel() {
                        LogUtil.i("facebook:onCancel")
                        mListener?.onFail()
                    }

                    override fun onError(error: FacebookException) {
                        LogUtil.e("facebook:onError")
                        LogUtil.exception(error)
                        mListener?.onFail()
                    }
                }
            )
            logInWithReadPermissions(activity, listOf("email", "public_profile"))
        }
    }

    /**
     * Uses the launcher registered in onCreate; the activity result is handled by onSignInResult.
     */
    fun loginGoogle() {
        signInLauncher.launch(googleSignInClient.signInIntent)
    }

    /**
     * Forwards only to the Facebook callback manager, because Google results come through the
     * launcher.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Must run before the activity reaches STARTED, since registerForActivityResult cannot be
     * called after that.
     */
    fun onCreate(listener: OnListener) {
        mListener = listener
        signInLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            onSignInResult(it)
        }
    }

    /**
     * Ends the Google, Facebook and Firebase sessions in that order; the Firebase sign-out clears
     * auth.currentUser, which getUserInfo and getUserToken read.
     */
    fun signOut() {
        googleSignInClient.signOut()
        LoginManager.getInstance().logOut()
        auth.signOut()
    }

    companion object {
        /**
         * A process-wide value that starts empty and is read when googleSignInClient is first
         * built.
         */
        private var default_web_client_id = ""

        fun setDefaultWebClientId(value: String) {
            default_web_client_id = value
        }

        /**
         * Sends a POST on an IO thread with the Facebook user id and token in the query string.
         * Back on the UI thread, it parses the reply as GaminLoginResponse and signs in with the
         * custom token inside it.
         */
        private fun facebookGamingLogin(
            token: AccessToken,
            activity: Activity,
            auth: FirebaseAuth,
            onResult: (Boolean) -> Unit
        ) {
            RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<String>() {
                override fun onIOThreadBack(): String? {
                    val url = "https://functions.example" +
                            "/api/users/facebook-instant-game?" +
                            "user_id=${token.userId}&access_token=${token.token}"
                    return OKHttpUtil.doPost(url, "")
                }

                override fun onUIThread(json: String?) {
                    // A null or empty reply, a null parse result and a parse exception each report
                    // false.
                    if (json.isNullOrEmpty()) {
                        onResult(false)
                    } else {
                        try {
                            val loginInfo: GaminLoginResponse? = GsonCache.get().fromJson(
                                json,
                                object : TypeToken<GaminLoginResponse>() {}.type
                            )
                            if (loginInfo != null) {
                                // The completion listener is scoped to the activity, so it is
                                // removed if the activity stops before the task finishes.
                                auth.signInWithCustomToken(loginInfo.result.token)
                                    .addOnCompleteListener(activity) {
                                        if (it.isSuccessful) {
                                            onResult(true)
                                        } else {
                                            LogUtil.exception(it.exception)
                                            onResult(false)
                                        }
                                    }
                                    .addOnFailureListener {
                                        onResult(false)
                                    }
                            } else {
                                onResult(false)
                            }
                        } catch (exception: Exception) {
                            LogUtil.exception(exception)
                            onResult(false)
                        }
                    }
                }
            })
        }

        fun handleFacebookAccessToken(
            token: AccessToken,
            activity: Activity,
            auth: FirebaseAuth,
            onResult: (Boolean) -> Unit
        ) {
            // Tokens starting with GG skip the credential exchange and go through
            // facebookGamingLogin; all other tokens become a FacebookAuthProvider credential.
            if (!token.token.startsWith("GG")) {
                val credential = FacebookAuthProvider.getCredential(token.token)
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(activity) {
                        onResult(it.isSuccessful)
                    }
            } else {
                facebookGamingLogin(token, activity, auth, onResult)
            }
        }

        /**
         * Wraps the Google ID token as a Firebase credential with no access token and reports
         * whether signInWithCredential succeeded.
         */
        fun handleGoogleIdToken(
            idToken: String,
            activity: Activity,
            auth: FirebaseAuth,
            onResult: (Boolean) -> Unit
        ) {
            val credential = GoogleAuthProvider.getCredential(idToken, null)
            auth.signInWithCredential(credential)
                .addOnCompleteListener(activity) {
                    onResult(it.isSuccessful)
                }
                .addOnFailureListener { }
        }
    }
}
