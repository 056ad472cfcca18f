// Stand-in for the Facebook SDK's AccessToken: the token the login screen issued to a Facebook user, and the current one.
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** The token of the logged-in user, null once logged out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only stores it; the SDK's setter also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
