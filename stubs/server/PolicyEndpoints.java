// Stand-in for the maker's policy server, its real-name check: the token (POST /token) and the verification of a name
// and ID number (GET /idcard/verify?cardNo=&realName=, Bearer token) against the people it was told about.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PolicyEndpoints {
    /** The mode a pass reports (EwPolicySDK.AuthMode.DatabaseCompareAuth): the pair was found in the server's records. */
    public static final int DATABASE_COMPARE_AUTH = 3;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private final Set<String> apps = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** ID number -> name. */
    private final Map<String, String> people = new ConcurrentHashMap<>();

    void register(LocalServer server) {
        server.handle("/token", this::token);
        server.handle("/idcard/verify", this::verify);
    }

    /** Makes an app known to the server: its app id is the secret the client sends. */
    public void registerApp(String appId) {
        apps.add(appId);
    }

    /** Tells the server of a person, as the records a real check is made against hold them. */
    public void registerPerson(String name, String idCardNo) {
        people.put(idCardNo, name);
    }

    private LocalServer.Response token(LocalServer.Request request) {
        if (!"POST".equals(request.method)) {
            return LocalServer.Response.error(405, "POST expected");
        }
        String grantType, appSecret;
        try {
            JSONObject body = new JSONObject(request.text());
            grantType = body.optString("grant_type");
            appSecret = body.optString("app_secret");
        } catch (JSONException e) {
            return LocalServer.Response.error(400, "bad request");
        }
        if (!"client_credentials".equals(grantType)) {
            return LocalServer.Response.error(400, "unsupported grant_type");
        }
        if (!apps.contains(appSecret)) {
            return LocalServer.Response.error(401, "invalid app_secret");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return new LocalServer.Response(200, "{\"data\":{\"access_token\":\"" + token + "\"}}");
    }

    private LocalServer.Response verify(LocalServer.Request request) {
        String auth = request.authorization;
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            return LocalServer.Response.error(401, "invalid token");
        }
        String cardNo = request.param("cardNo");
        String realName = request.param("realName");
        if (realName == null || realName.trim().isEmpty()) {
            return LocalServer.Response.error(400, "missing realName");
        }
        if (cardNo == null || !isValidIdCardNo(cardNo)) {
            return LocalServer.Response.error(400, "invalid cardNo");
        }
        if (!realName.equals(people.get(cardNo))) {
            return LocalServer.Response.error(403, "name and ID number do not match");
        }
        return new LocalServer.Response(200, "{\"data\":{\"auth_type\":" + DATABASE_COMPARE_AUTH + "}}");
    }

    /** 18 characters: 17 digits holding the birth date yyyyMMdd at 7..14 (a real, past day), then the check digit. */
    static boolean isValidIdCardNo(String no) {
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != no.charAt(17)) {
            return false;
        }
        try {
            LocalDate birthday = LocalDate.parse(no.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return !birthday.isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
