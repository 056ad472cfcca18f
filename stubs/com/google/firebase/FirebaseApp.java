// Stand-in for Firebase's FirebaseApp (Firebase is not served): the default app, which the real SDK's
// FirebaseInitProvider creates as the process starts, is there from the first call.
package com.google.firebase;

public class FirebaseApp {

    private static final FirebaseApp DEFAULT_APP = new FirebaseApp();

    private FirebaseApp() {
    }

    /** The process's default app. */
    public static FirebaseApp getInstance() {
        // Never throws, unlike Firebase's uninitialized IllegalStateException.
        return DEFAULT_APP;
    }
}
