// Stand-in for Facebook Login's LoginManager and the Facebook accounts behind it: the login screen (FacebookActivity)
// logs in as the user a test or the start gives (nextUser), else the user cancels; the result reaches the registered
// callback through the host activity's onActivityResult and its CallbackManager, as with the real SDK. The tokens
// issued are Facebook's side of a token check (the Firebase Auth stand-in and the local server ask it).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {

    /** CallbackManagerImpl.RequestCodeOffset.Login. */
    public static final int REQUEST_CODE = 0xface;

    /** A Facebook account; a gaming one logs in through Facebook Gaming. */
    public static final class User {
        public final String id;
        public final String name;
        public final boolean gaming;

        public User(String id, String name, boolean gaming) {
            this.id = id;
            this.name = name;
            this.gaming = gaming;
        }
    }

    /** The user the next login screen logs in as, then null again; while null the user cancels. */
    public static volatile User nextUser;
    /** The access tokens issued, by token. */
    public static final Map<String, User> issued = new ConcurrentHashMap<>();

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Logs out and forgets the issued tokens and the next user (a new device). */
    public static void reset() {
        nextUser = null;
        issued.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** Issues the user a token (the login screen's part). */
    public static AccessToken issue(User user) {
        String token = (user.gaming ? "GG" : "EAA") + UUID.randomUUID().toString().replace("-", "");
        issued.put(token, user);
        return new AccessToken(token, user.id);
    }

    /** The login screen's result for a token. */
    public static Intent result(AccessToken token) {
        return new Intent().putExtra("access_token", token.getToken()).putExtra("user_id", token.getUserId());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
            }
        });
    }

    /** Opens the login screen; its result comes back to the activity's onActivityResult. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Does not check that the permissions are read permissions, unlike the SDK, which throws
        // for publish ones.
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the current access token; the SDK's logOut also clears the current Profile
        // and authentication token.
        AccessToken.setCurrentAccessToken(null);
    }
}
