// Stand-in for Firebase Auth's FirebaseUser: an account of the project; each forced ID token request mints a new token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private volatile String idToken;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The user's ID token; forceRefresh (or none yet) mints a new one. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || idToken == null) {
            // Here the token is a random local string, not a signed JWT, and it never expires.
            idToken = "firebase-id-token-" + uid + "-" + UUID.randomUUID();
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
