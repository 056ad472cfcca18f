// Stand-in for the maker's login backend (POST /api/users/facebook-instant-game?user_id=&access_token=): it checks a
// Facebook gaming token with Facebook (the Facebook Login stand-in's issued tokens) and answers a Firebase custom
// token for that player's account (uid "x-fbi" + the Facebook user id, with the player's name), minted with the
// Firebase Auth stand-in's server side; a token Facebook did not issue to that user is refused.
package server;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LoginEndpoints {
    /** The Facebook user ids of the exchanges asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    void register(LocalServer server) {
        server.handle("/api/users/facebook-instant-game", this::facebookInstantGame);
    }

    /** {"result": {"token"}}. */
    private LocalServer.Response facebookInstantGame(LocalServer.Request request) {
        if (!"POST".equals(request.method)) {
            return LocalServer.Response.error(405, "POST expected");
        }
        String userId = request.param("user_id");
        String accessToken = request.param("access_token");
        requests.add(String.valueOf(userId));
        LoginManager.User user = accessToken == null ? null : LoginManager.issued.get(accessToken);
        if (user == null || !user.gaming || !user.id.equals(userId)) {
            return LocalServer.Response.error(401, "invalid access token");
        }
        String token = FirebaseAuth.createCustomToken("x-fbi" + user.id, user.name);
        try {
            return new LocalServer.Response(200, new JSONObject().put("result", new JSONObject().put("token", token)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
