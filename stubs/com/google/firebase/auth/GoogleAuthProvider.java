// Stand-in for Firebase Auth's GoogleAuthProvider.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    /** A credential of a Google ID token (the access token is not needed with one). */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Drops accessToken, which Firebase's credential keeps alongside the ID token.
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
