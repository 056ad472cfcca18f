// Stand-in for the maker's feedback server: the reason tree (GET /apps/{appId}/feedback.json), the token
// (POST /v2/auth) and the submission (multipart POST /v2/feedback with the Bearer token), kept in memory.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackEndpoints {
    /**
     * The reason tree every registered app gets: reasons, their scenes and the scenes' subtypes, each with its
     * id, "input" (the choice leads to the description form) and its texts by language.
     */
    public static final String REASONS = """
            [
              {"id": "game_problem", "locales": {"en": "Problem in the game", "zh-CN": "游戏问题"}, "children": [
                {"id": "level", "locales": {"en": "A level", "zh-CN": "关卡"}, "children": [
                  {"id": "object_missing", "input": true, "locales": {"en": "An object cannot be found", "zh-CN": "找不到物品"}},
                  {"id": "level_stuck", "locales": {"en": "The level does not end", "zh-CN": "关卡无法结束"}},
                  {"id": "others", "locales": {"en": "Something else", "zh-CN": "其他"}}
                ]},
                {"id": "display", "input": true, "locales": {"en": "The display", "zh-CN": "画面"}}
              ]},
              {"id": "purchase_problem", "locales": {"en": "Problem with a purchase", "zh-CN": "购买问题"}, "children": [
                {"id": "i75prmjxx42t7mya", "locales": {"en": "Purchases and items", "zh-CN": "购买与道具"}, "children": [
                  {"id": "xd45kd8jfn661jqa", "locales": {"en": "Paid but received nothing", "zh-CN": "已付款未到账"}},
                  {"id": "purchase_lost", "locales": {"en": "Purchased items are gone", "zh-CN": "已购道具丢失"}}
                ]}
              ]},
              {"id": "like_it", "locales": {"en": "I like the game", "zh-CN": "我喜欢这个游戏"}},
              {"id": "other", "input": true, "locales": {"en": "Other", "zh-CN": "其他"}}
            ]
            """;

    /** One received feedback: its form fields and its files. */
    public static final class Submission {
        public final String appId;
        public final Map<String, String> fields;
        public final List<Part> files;

        Submission(String appId, Map<String, String> fields, List<Part> files) {
            this.appId = appId;
            this.fields = Collections.unmodifiableMap(fields);
            this.files = Collections.unmodifiableList(files);
        }
    }

    /** One part of a multipart form. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<Submission> submissions = new CopyOnWriteArrayList<>();

    void register(LocalServer server) {
        server.handle("/v2/auth", this::auth);
        server.handle("/v2/feedback", this::feedback);
        server.handle("/apps/", this::reasons);
    }

    /** Makes an app known to the server with its secret, as the maker registers each app. */
    public void registerApp(String appId, String appSecret) {
        apps.put(appId, appSecret);
    }

    private LocalServer.Response reasons(LocalServer.Request request) {
        String[] path = request.path.split("/");
        // /apps/{appId}/feedback.json
        if (path.length != 4 || !"feedback.json".equals(path[3]) || !apps.containsKey(path[2])) {
            return LocalServer.Response.error(404, "not found");
        }
        return new LocalServer.Response(200, REASONS);
    }

    private LocalServer.Response auth(LocalServer.Request request) {
        String appId, appSecret;
        try {
            JSONObject body = new JSONObject(request.text());
            appId = body.optString("app_id");
            appSecret = body.optString("app_secret");
        } catch (JSONException e) {
            return LocalServer.Response.error(400, "bad request");
        }
        if (!appSecret.equals(apps.get(appId))) {
            return LocalServer.Response.error(401, "invalid app_id or app_secret");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, appId);
        return new LocalServer.Response(200, "{\"data\":{\"access_token\":\"" + token + "\"}}");
    }

    private LocalServer.Response feedback(LocalServer.Request request) {
        String auth = request.authorization;
        String appId = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (appId == null) {
            return LocalServer.Response.error(401, "invalid token");
        }
        String type = request.contentType;
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/form-data") || at < 0) {
            return LocalServer.Response.error(400, "multipart form expected");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        List<Part> files = new ArrayList<>();
        for (Part part : parseMultipart(request.body, type.substring(at + 9))) {
            if (part.fileName != null) {
                files.add(part);
            } else {
                fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        }
        if (!appId.equals(fields.get("app_id"))) {
            return LocalServer.Response.error(403, "app_id does not match the token");
        }
        for (String required : new String[]{"app_version", "feedback_type_id", "device", "country", "details"}) {
            if (fields.get(required) == null) {
                return LocalServer.Response.error(400, "missing " + required);
            }
        }
        submissions.add(new Submission(appId, fields, files));
        System.out.println("server: feedback " + submissions.size() + " from " + appId + ": " + fields + ", "
                + files.size() + " file(s)");
        return new LocalServer.Response(200, "{\"data\":{\"id\":" + submissions.size() + "}}");
    }

    /** Splits a multipart/form-data body at its boundary into its parts. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') break;
            headersStart += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String name = null, fileName = null, contentType = null;
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = parameter(header, "name");
                    fileName = parameter(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = header.substring(13).trim();
                }
            }
            int dataStart = headersEnd + 4;
            // the part's data ends before the CRLF that precedes the next delimiter
            byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.add(new Part(name, fileName, contentType, data));
            start = next;
        }
        return parts;
    }

    private static String parameter(String header, String key) {
        for (String item : header.split(";")) {
            String trimmed = item.trim();
            if (trimmed.startsWith(key + "=")) {
                String value = trimmed.substring(key.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
