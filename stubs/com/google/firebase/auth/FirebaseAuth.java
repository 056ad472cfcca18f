// Stand-in for Firebase Auth (not served) and the project's user accounts behind it: a sign-in checks its credential
// with the provider that issued it (the Google Sign-In and Facebook Login stand-ins) or, for a custom token, with the
// tokens the project's server minted (createCustomToken), and signs in that provider user's account (a new uid the
// first time); a credential no one issued fails. Tasks are real gms Tasks, complete at once.
package com.google.firebase.auth;

import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** The project's accounts, by provider user ("google.com:<id>", "facebook.com:<id>", "custom:<uid>"). */
    private static final Map<String, FirebaseUser> accounts = new ConcurrentHashMap<>();
    /** The custom tokens the project's server minted, with their uid. */
    private static final Map<String, String> customTokens = new ConcurrentHashMap<>();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Signs out and forgets the accounts and minted tokens (a new project). */
    public static void reset() {
        INSTANCE.currentUser = null;
        accounts.clear();
        customTokens.clear();
    }

    /**
     * The project's server side (Admin SDK): the account uid with that display name (created the first time, its
     * name updated after) and a custom token that signs in as it.
     */
    public static String createCustomToken(String uid, String displayName) {
        accounts.put("custom:" + uid, new FirebaseUser(uid, displayName));
        String token = "custom-token-" + UUID.randomUUID();
        customTokens.put(token, uid);
        return token;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = null;
        String name = null;
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
            GoogleSignInAccount account = GoogleSignIn.issued.get(String.valueOf(credential.token));
            if (account != null) {
                key = "google.com:" + account.id;
                name = account.displayName;
            }
        } else if (FacebookAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
            LoginManager.User user = LoginManager.issued.get(String.valueOf(credential.token));
            if (user != null) {
                key = "facebook.com:" + user.id;
                name = user.name;
            }
        }
        if (key == null) {
            return refused("The supplied auth credential is malformed or has expired.");
        }
        String displayName = name;
        return signIn(accounts.computeIfAbsent(key, k -> new FirebaseUser(newUid(), displayName)));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid = customTokens.get(token);
        if (uid == null) {
            return refused("The custom token format is incorrect.");
        }
        return signIn(accounts.computeIfAbsent("custom:" + uid, k -> new FirebaseUser(uid, null)));
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        Log.i(TAG, "signed in as " + user.getUid());
        // The task is already complete on return, where Firebase Auth completes it later after a
        // network round trip; the AuthResult gives only the user.
        return Tasks.forResult(() -> user);
    }

    private static Task<AuthResult> refused(String message) {
        Log.i(TAG, "sign-in refused: " + message);
        // Fails with IllegalArgumentException, where Firebase Auth fails with
        // FirebaseAuthInvalidCredentialsException, so callers that check the exception type see a
        // different one.
        return Tasks.forException(new IllegalArgumentException(message));
    }

    /** A uid as Firebase makes them: 28 letters and digits. */
    private static String newUid() {
        return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, 28);
    }
}
