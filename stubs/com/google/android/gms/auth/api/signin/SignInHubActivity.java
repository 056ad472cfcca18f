// Stand-in for Google Sign-In's account screen: it signs in as GoogleSignIn.nextAccount (then null again), issuing an
// ID token when the options asked for one, and finishes with the account; without an account the user cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class SignInHubActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.nextAccount;
        GoogleSignIn.nextAccount = null;
        if (account == null) {
            Log.i("GoogleSignIn", "sign-in cancelled by the user");
            setResult(RESULT_CANCELED);
        } else {
            String idToken = null;
            if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
                // A random opaque string, not the signed JWT Google issues, so it passes only
                // checks that look it up in GoogleSignIn.issued.
                idToken = "google-id-token-" + UUID.randomUUID();
            }
            GoogleSignInAccount signedIn = new GoogleSignInAccount(account.id, account.displayName,
                    getIntent().getBooleanExtra(EXTRA_EMAIL, false) ? account.email : null, idToken);
            if (idToken != null) {
                GoogleSignIn.issued.put(idToken, signedIn);
            }
            GoogleSignIn.signedIn = signedIn;
            Log.i("GoogleSignIn", "signed in as " + account.id);
            setResult(RESULT_OK, signedIn.toResult());
        }
        finish();
    }
}
