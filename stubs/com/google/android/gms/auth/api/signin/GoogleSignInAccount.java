// Stand-in for Google Sign-In's GoogleSignInAccount: a Google account, with the ID token the sign-in screen issued it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    /**
     * Public fields stand in for getId, getDisplayName and getEmail, which Google's class has and
     * this stub lacks.
     */
    public final String id;
    public final String displayName;
    public final String email;
    private final String idToken;

    /** A Google account as a test or the start gives it to the sign-in screen. */
    public GoogleSignInAccount(String id, String displayName, String email) {
        this(id, displayName, email, null);
    }

    GoogleSignInAccount(String id, String displayName, String email, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
    }

    /** Null unless the options asked for an ID token. */
    public String getIdToken() {
        return idToken;
    }

    Intent toResult() {
        return new Intent().putExtra("googleSignInAccount.id", id).putExtra("googleSignInAccount.displayName", displayName)
                .putExtra("googleSignInAccount.email", email).putExtra("googleSignInAccount.idToken", idToken);
    }

    static GoogleSignInAccount fromResult(Intent data) {
        String id = data.getStringExtra("googleSignInAccount.id");
        return id == null ? null : new GoogleSignInAccount(id, data.getStringExtra("googleSignInAccount.displayName"),
                data.getStringExtra("googleSignInAccount.email"), data.getStringExtra("googleSignInAccount.idToken"));
    }
}
