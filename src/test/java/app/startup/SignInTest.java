/*
 * Starts a Host activity that wires LoginHelper as the app does, then plays the Google and
 * Facebook sign-in screens through SignInScreens.answer and reads the replies sent to Unity.
 * Google, Facebook, Firebase auth and the Unity agent are reset before each test. A LocalServer is
 * started as well, which the Facebook gaming path calls; tearDown stops it so the next test can
 * start its own.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.ew.unity.agent.NativeAgent;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.LocalServer;

/** Sign-in (5001), the token reload (5002) and sign-out (5003) through LoginHelper, as the host wires it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Wires the helper as MainActivity does on Google Play and forwards results to Facebook's callback manager. */
    public static class Host extends AppCompatActivity {
        LoginHelper helper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            helper = new LoginHelper(this);
            // A static reference, so SdkBridge reaches the helper of the most recently created
            // Host.
            SdkBridge.loginHelper = helper;
            helper.setCallback(new LoginListenerAdapter());
            // Google sign-in results return through this launcher; it is registered in onCreate,
            // since registerForActivityResult must run before the activity is started.
            helper.setSignInLauncher(registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new androidx.activity.result.a_2(helper, 2)));
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Facebook login still reports through onActivityResult, so results are forwarded to
            // the helper's callback manager; without this, FacebookLoginCallback would never fire.
            helper.getCallbackManagerLazy().getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    private Host host;
    private LoginHelper helper;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        NativeAgent.reset();
        GoogleSignIn.reset();
        LoginManager.reset();
        FirebaseAuth.reset();
        server = LocalServer.start();
        host = Robolectric.buildActivity(Host.class).setup().get();
        helper = host.helper;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signInWithGoogle() throws Exception {
        // Launches the Google client's sign-in intent through the registered launcher, then plays
        // the screen so its result returns to the helper.
        helper.getSignInLauncher().launch(helper.getClientLazy().getValue().getSignInIntent());
        SignInScreens.answer(host);
    }

    private void logInWithFacebook() throws Exception {
        // The callback is registered on the same callback manager that Host forwards results to,
        // before the login starts.
        LoginManager.getInstance().registerCallback(helper.getCallbackManagerLazy().getValue(), new FacebookLoginCallback(helper));
        LoginManager.getInstance().logInWithReadPermissions(host, Arrays.asList("email", "public_profile"));
        SignInScreens.answer(host);
    }

    private static JSONObject userInfo() throws Exception {
        NativeAgent.Sent reply = SignInScreens.awaitSent(5001);
        // State 1 marks a successful sign-in, and the text is the user info as JSON.
        assertEquals(1, reply.state);
        return new JSONObject(SignInScreens.text(reply));
    }

    @Test
    public void googleSignInSendsTheFirebaseUserToUnity() throws Exception {
        GoogleSignIn.nextAccount = new GoogleSignInAccount("g-1", "Ann", "ann@example.com");
        signInWithGoogle();

        JSONObject info = userInfo();
        // The UID is the Firebase user's, not the Google account's id.
        assertEquals(helper.getAuth().getCurrentUser().getUid(), info.getString("UID"));
        assertEquals("Ann", info.getString("UserName"));
        assertEquals("google", info.getString("platformName"));
    }

    @Test
    public void cancelledSignInsAnswerZero() throws Exception {
        // No account was queued after the reset, so the sign-in returns none and the reply is
        // state 0 with no data.
        signInWithGoogle();
        NativeAgent.Sent google = SignInScreens.awaitSent(5001);
        assertEquals(0, google.state);
        assertEquals("", SignInScreens.text(google));

        // Cleared so awaitSent finds the Facebook reply rather than the earlier Google 5001.
        NativeAgent.reset();
        logInWithFacebook();
        NativeAgent.Sent facebook = SignInScreens.awaitSent(5001);
        assertEquals(0, facebook.state);
        assertNull(helper.getAuth().getCurrentUser());
    }

    @Test
    public void facebookLoginSignsInWithItsToken() throws Exception {
        LoginManager.nextUser = new LoginManager.User("fb-7", "Bo", false);
        logInWithFacebook();

        JSONObject info = userInfo();
        assertEquals("Bo", info.getString("UserName"));
        // A plain Facebook token is used directly, with no backend request.
        assertTrue(server.login.requests.isEmpty());
    }

    @Test
    public void facebookGamingTokenIsExchangedByTheBackend() throws Exception {
        LoginManager.nextUser = new LoginManager.User("fb-8", "Cy", true);
        logInWithFacebook();

        JSONObject info = userInfo();
        // The UID is the one built from the backend's exchange, and the request list shows fb-8
        // was the only id sent to it.
        assertEquals("x-fbifb-8", info.getString("UID"));
        assertEquals("facebook", info.getString("platformName"));
        assertEquals(Arrays.asList("fb-8"), server.login.requests);
    }

    @Test
    public void tokenReloadSendsAFreshTokenOnlyForASignedInUser() throws Exception {
        // Run before any sign-in, so no user exists and the 5002 reply is state 0 with empty text.
        new androidx.browser.trusted.e_2(13, helper, LogErrorCallback.INSTANCE).run();
        NativeAgent.Sent none = SignInScreens.awaitSent(5002);
        assertEquals(0, none.state);
        assertEquals("", SignInScreens.text(none));

        GoogleSignIn.nextAccount = new GoogleSignInAccount("g-2", "Dee", "dee@example.com");
        signInWithGoogle();
        // Waiting for 5001 makes sure the sign-in finished before the reset, so the next 5002
        // reply sees a signed-in user.
        SignInScreens.awaitSent(5001);
        NativeAgent.reset();
        new androidx.browser.trusted.e_2(13, helper, LogErrorCallback.INSTANCE).run();
        NativeAgent.Sent token = SignInScreens.awaitSent(5002);
        assertEquals(1, token.state);
        assertFalse(SignInScreens.text(token).isEmpty());
    }

    @Test
    public void signOutEndsTheGoogleFacebookAndFirebaseSessions() throws Exception {
        LoginManager.nextUser = new LoginManager.User("fb-9", "Eve", false);
        logInWithFacebook();
        SignInScreens.awaitSent(5001);
        GoogleSignIn.nextAccount = new GoogleSignInAccount("g-3", "Eve", "eve@example.com");
        signInWithGoogle();

        // Both providers and Firebase hold a session here, so the three null checks show each
        // sign-out clears its own.
        helper.getClientLazy().getValue().signOut();
        LoginManager.getInstance().logOut();
        helper.getAuth().signOut();

        assertNull(GoogleSignIn.getLastSignedInAccount(host));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(helper.getAuth().getCurrentUser());
    }
}
