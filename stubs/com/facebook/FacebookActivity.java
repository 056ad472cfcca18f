// Stand-in for Facebook Login's screen: it logs in as LoginManager.nextUser (then null again), issuing that user an
// access token (a gaming user's starts "GG", as Facebook Gaming's do), and finishes with it; without a user the user
// cancels.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows nothing and ignores the permissions extra, unlike the SDK's login screen.
        LoginManager.User user = LoginManager.nextUser;
        LoginManager.nextUser = null;
        if (user == null) {
            Log.i("FacebookLogin", "login cancelled by the user");
            setResult(RESULT_CANCELED);
        } else {
            AccessToken token = LoginManager.issue(user);
            Log.i("FacebookLogin", "logged in as " + user.id);
            setResult(RESULT_OK, LoginManager.result(token));
        }
        finish();
    }
}
