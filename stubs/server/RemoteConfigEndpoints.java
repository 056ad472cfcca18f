// Stand-in for Firebase Remote Config's backend (POST /v1/projects/{project}/namespaces/firebase:fetch): it answers
// the parameter values it was given (a test's, or the start command's -Dremote.config file), as Firebase's fetch
// answer {"entries": {key: value}, "state"}; with none it serves nothing (state NO_TEMPLATE).
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteConfigEndpoints {
    /** The parameter values served, as text (Firebase keeps every value as a string). */
    public final Map<String, String> values = new ConcurrentHashMap<>();

    void register(LocalServer server) {
        server.handle("/v1/projects/", this::fetch);
    }

    /** Adds the values of a JSON object: a string as it is, another value (number, object, array) as its JSON text. */
    public void putAll(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(object.get(key)));
        }
    }

    /**
     * Neither the body nor the project in the path is read, so every POST gets the same values,
     * unlike Firebase's fetch, which answers per project and app.
     */
    private LocalServer.Response fetch(LocalServer.Request request) {
        if (!"POST".equals(request.method)) {
            return LocalServer.Response.error(405, "POST expected");
        }
        try {
            JSONObject answer = new JSONObject().put("state", values.isEmpty() ? "NO_TEMPLATE" : "UPDATE");
            if (!values.isEmpty()) {
                answer.put("entries", new JSONObject(values));
            }
            return new LocalServer.Response(200, answer.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
