// Stand-in for Google Sign-In (play-services-auth, not served) and the Google account screen behind it: the screen
// (SignInHubActivity) signs in as the account a test or the start gives (nextAccount) and issues it an ID token;
// without one the user cancels. The signed-in account stays until the client signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED: the user left the screen. */
    static final int SIGN_IN_CANCELLED = 12501;

    /** The Google account the next sign-in screen signs in as, then null again; while null the user cancels. */
    public static volatile GoogleSignInAccount nextAccount;
    /** The ID tokens the screen issued, by token (Google's side of a token check: Firebase Auth's stand-in asks it). */
    public static final Map<String, GoogleSignInAccount> issued = new ConcurrentHashMap<>();
    static volatile GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /** Signs out and forgets the issued tokens and the next account (a new device). */
    public static void reset() {
        nextAccount = null;
        signedIn = null;
        issued.clear();
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Reads only the in-memory account and ignores the context, so it is lost with the
        // process, unlike Google Sign-In, which keeps the account stored on the device.
        return signedIn;
    }

    /** The account the sign-in screen's result carries; a result without one is the user's cancel. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : GoogleSignInAccount.fromResult(data);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        return Tasks.forResult(account);
    }
}
