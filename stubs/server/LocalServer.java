// Stand-in for the maker's servers (feedback, purchase verification, cloud config and ad card, the login backend, the
// policy server's real-name check) and Firebase Remote Config's backend: one HTTP server on the loopback address, a
// free port. Starting it sets the system property "ixtafen.server" to its base URL, which the code reads where it
// builds each URL, so the app's requests come here; without the property the code's own URLs stand.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The endpoints of each server part register here by path ({@link #handle}): FeedbackEndpoints, VerifyEndpoints,
 * LoginEndpoints, PolicyEndpoints, RemoteConfigEndpoints.
 * A new part adds its class and one line to the constructor.
 */
public final class LocalServer {
    public static final String PROPERTY = "ixtafen.server";

    public final HttpServer http;
    public final FeedbackEndpoints feedback = new FeedbackEndpoints();
    public final VerifyEndpoints verify = new VerifyEndpoints();
    public final AdCardEndpoints adCard = new AdCardEndpoints();
    public final LoginEndpoints login = new LoginEndpoints();
    public final PolicyEndpoints policy = new PolicyEndpoints();
    public final RemoteConfigEndpoints remoteConfig = new RemoteConfigEndpoints();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        feedback.register(this);
        verify.register(this);
        adCard.register(this);
        login.register(this);
        policy.register(this);
        remoteConfig.register(this);
        http.setExecutor(executor);
    }

    /** Starts a server and points the app at it. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer();
        server.http.start();
        System.setProperty(PROPERTY, server.url());
        System.out.println("server: " + server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops the server; the app's URLs fall back to the code's own. */
    public void stop() {
        System.clearProperty(PROPERTY);
        http.stop(0);
        executor.shutdownNow();
    }

    /** Answers every request whose path starts with path (replacing an earlier handler of that path). */
    public void handle(String path, Handler handler) {
        try {
            http.removeContext(path);
        } catch (IllegalArgumentException none) {
            // no handler yet
        }
        http.createContext(path, exchange -> answer(exchange, handler));
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestHeaders().getFirst("Authorization"), readAll(exchange.getRequestBody()));
        Response response;
        try {
            response = handler.handle(request);
        } catch (RuntimeException e) {
            response = Response.error(500, String.valueOf(e));
        }
        System.out.println("server <- " + request.method + " " + request.path + " -> " + response.status);
        byte[] body = response.data;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** One request: method, path, query (raw, null without one), the two headers the endpoints read, and the body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String contentType;
        public final String authorization;
        public final byte[] body;

        Request(String method, String path, String query, String contentType, String authorization, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.authorization = authorization;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A query parameter, decoded; null when absent. */
        public String param(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (java.net.URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                    return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    /** One answer: JSON text, or data of another type. */
    public static final class Response {
        public final int status;
        public final String body;
        public final String contentType;
        public final byte[] data;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
            this.contentType = "application/json; charset=utf-8";
            this.data = body.getBytes(StandardCharsets.UTF_8);
        }

        public Response(int status, String contentType, byte[] data) {
            this.status = status;
            this.body = null;
            this.contentType = contentType;
            this.data = data;
        }

        /** The error form the maker's clients read: {"error": {"status", "message"}}. */
        public static Response error(int status, String message) {
            return new Response(status, "{\"error\":{\"status\":" + status + ",\"message\":"
                    + org.json.JSONObject.quote(message) + "}}");
        }
    }
}
