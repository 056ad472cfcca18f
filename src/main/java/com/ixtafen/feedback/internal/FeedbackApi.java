/*
 * Fetches the feedback category tree and submits feedback over HTTP, using the OkHttp client held
 * by HttpClientHolder. fetchCategories downloads a JSON array and passes it to parseCategories,
 * which builds a reason, scene and subtype tree whose localized names are filled in by
 * putLocalizedNames. submitFeedback first reports the token as an identifier to YFDataAgent when
 * that class can be loaded. It then posts the app id and secret to get an access token, and sends
 * a multipart form with that token as a Bearer header. It returns true only when the second call
 * answers 200 with no error object.
 */
package com.ixtafen.feedback.internal;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.feedback.HttpClientHolder;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the feedback service. It fetches the category tree from a CDN and submits feedback in
 * two calls: auth, then a multipart post. Every call uses OkHttp's blocking execute(), so callers
 * must run these methods off the main thread. The system property ixtafen.server, when set, replaces
 * the scheme and host of every URL.
 */
public final class FeedbackApi {
    /**
     * Failures in the service's answers become false rather than exceptions: a missing auth body,
     * an error object, a missing data.access_token, a non-200 feedback status or an error in the
     * feedback reply. Transport failures still escape as IOException. The async flag, like
     * feedback.directSubmit, only decides whether the description, contact and screenshot parts
     * are sent.
     */
    public static boolean submitFeedback(@NonNull HttpClientHolder clientHolder, @NonNull FeedbackInfo feedback,
                                         boolean async, @NonNull String token) throws IOException {
        // the identifier is only reported when the data SDK is available
        try {
            String androidId = token;
            // The unreachable throw lets the catch clause name the checked ClassNotFoundException;
            // what is actually caught at run time is NoClassDefFoundError, raised when YFDataAgent
            // cannot be loaded.
            if (false) {
                throw new ClassNotFoundException();
            }
            // Reading a static field forces YFDataAgent to load here, inside the try, before the
            // tracking call.
            int sdkField = YFDataAgent.a;
            HashMap<String, Object> identifier = new HashMap<>();
            identifier.put("identifier", androidId);
            YFDataAgent.trackUserSet(identifier); // 用户属性设置
        } catch (ClassNotFoundException | NoClassDefFoundError ignore) {
        }
        // authenticate
        String accessToken = null;
        String authJson = "{\"app_id\": \"" + feedback.appId + "\",\"app_secret\": \"" + feedback.appSecret + "\"}";
        Request.Builder authRequest = new Request.Builder().url(System.getProperty("ixtafen.server", "https://api.vendor.example") + "/v2/auth")
                .post(RequestBody.create(MediaType.parse("application/json"), authJson));
        Response response = clientHolder.client.newCall(authRequest.build()).execute();
        ResponseBody body = response.body();
        int responseCode = response.code();
        // The auth status code is not consulted; success is judged from the body alone.
        String responseBody = body == null ? null : body.string();
        if (responseBody == null) {
            return false;
        } else {
            try {
                JSONObject result = new JSONObject(responseBody);
                // An error object wins over any data: its status, or 0 when absent, is logged with
                // its message, and the call ends with false.
                JSONObject error = result.optJSONObject("error");
                if (error != null) {
                    Log.i("feedback", "【auth】error:code=" + error.optInt("status", 0) + ",message=" + error.optString("message"));
                    return false;
                } else {
                    // getJSONObject and getString throw when data or access_token is missing, and
                    // the catch below turns that into false.
                    accessToken = result.getJSONObject("data").getString("access_token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        // Extras are written after the fixed keys, so an extra named language, package_id,
        // identifier, system_version or type replaces that value.
        String feedbackDetail = null;
        {
            try {
                JSONObject detail = new JSONObject();
                detail.put("language", feedback.language);
                detail.put("package_id", feedback.packageName);
                detail.put("identifier", token);
                detail.put("system_version", "Android " + Build.VERSION.RELEASE);
                if (feedback.userId != null) {
                    detail.put("type", feedback.userId);
                }
                if (feedback.extras != null && !feedback.extras.isEmpty()) {
                    for (Map.Entry<String, Object> e : feedback.extras.entrySet()) {
                        detail.put(e.getKey(), e.getValue());
                    }
                }
                feedbackDetail = detail.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only when a put above threw, for example on a NaN or infinite number among
            // the extras; the hand-built fallback keeps the four fixed fields and drops type and
            // extras.
            if (feedbackDetail == null) {
                StringBuilder d = new StringBuilder();
                d.append("{\"language\": \"").append(feedback.language)
                        .append("\", \"package_id\": \"").append(feedback.packageName)
                        .append("\", \"identifier\": \"").append(token)
                        .append("\", \"system_version\": \"Android ").append(Build.VERSION.RELEASE).append("\"}");
                feedbackDetail = d.toString();
            }
        }

        // submit feedback
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", feedback.appId)
                .addFormDataPart("app_version", feedback.appVersion);

        // A selected reason is a precondition: without one, requireNonNull throws
        // NullPointerException after the auth call has already succeeded.
        String feedbackType = Objects.requireNonNull(feedback.selectedReason);
        requestBody.addFormDataPart("feedback_type_id", feedbackType)
                .addFormDataPart("device", feedback.deviceModel)
                .addFormDataPart("country", feedback.country)
                .addFormDataPart("details", feedbackDetail);

        // Without directSubmit or async, only the app, reason, device, country and details fields
        // are posted.
        if (feedback.directSubmit || async) {
            if (feedback.description != null) {
                requestBody.addFormDataPart("feedback_desc", feedback.description);
            }
            if (feedback.contactEmail != null) {
                requestBody.addFormDataPart("contact", feedback.contactEmail);
            }
            for (FeedbackInfo.Screenshot screenshot : feedback.screenshots) {
                String path = screenshot.screenshotPath;
                String mimeType;
                try {
                    // The type comes from the text after the last dot; with no dot, lastIndexOf
                    // gives -1 and the whole path is taken. For example, shots/a.JPG gives
                    // image/jpeg, while shots/a gives image/shots/a.
                    String ext = path.substring(path.lastIndexOf(".") + 1);
                    if (ext.equalsIgnoreCase("png")) {
                        mimeType = "image/png";
                    } else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe")) {
                        mimeType = "image/jpeg";
                    } else if (ext.equalsIgnoreCase("heif")) {
                        mimeType = "image/heif";
                    } else if (ext.equalsIgnoreCase("svg") || ext.equalsIgnoreCase("bmp")) {
                        mimeType = "image/svg";
                    } else if (ext.equalsIgnoreCase("webp")) {
                        mimeType = "image/webp";
                    } else if (ext.equalsIgnoreCase("gif")) {
                        mimeType = "image/gif";
                    } else {
                        mimeType = "image/" + ext;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null path makes lastIndexOf throw, which lands here with the wildcard
                    // type.
                    mimeType = "image/*";
                }
                // The full path, not just the file name, is sent as the part's filename; OkHttp
                // reads the file when it writes the body.
                requestBody.addFormDataPart("files", path, RequestBody.create(MediaType.parse(mimeType), screenshot.screenshotFile));
            }
        }

        {
            // accessToken is assigned after its declaration, so it is not effectively final; this
            // copy is what the anonymous map below is allowed to capture.
            String finalToken = accessToken;
            Map<String, String> headers = new ArrayMap<String, String>() {
                {
                    put("Authorization", "Bearer " + finalToken);
                }
            };
            Request.Builder feedbackRequest = new Request.Builder().url(System.getProperty("ixtafen.server", "https://api.vendor.example") + "/v2/feedback")
                    .post(requestBody.build());
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    feedbackRequest.header(header.getKey(), header.getValue());
                }
            }
            response = clientHolder.client.newCall(feedbackRequest.build()).execute();
        }
        body = response.body();
        responseCode = response.code();
        responseBody = body == null ? null : body.string();
        // Both a 200 status and the absence of an error object are required for true; the body is
        // read before the status check.
        if (responseCode != 200) {
            return false;
        }
        if (responseBody == null) {
            return false;
        } else {
            try {
                JSONObject result = new JSONObject(responseBody);
                JSONObject error = result.optJSONObject("error");
                if (error == null) {
                    Log.i("feedback", "【feedback】body=" + responseBody);
                    return true;
                }
                Log.i("feedback", "【feedback】error:code=" + error.optInt("status", 0) + ",message=" + error.optString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Appends to reasons rather than replacing them, nesting children as scenes and their children
     * as subtypes; any deeper levels are ignored. Each node needs id and locales. A missing one
     * throws JSONException mid-walk, and entries added so far stay in the list, including a reason
     * whose scenes were being read.
     */
    public static void parseCategories(@NonNull ArrayList<FeedbackReason> reasons, @NonNull JSONArray reasonJsons) throws JSONException {
        for (int i = 0; i < reasonJsons.length(); i++) {
            JSONObject reasonJson = reasonJsons.getJSONObject(i);
            String reasonId = reasonJson.getString("id");
            boolean isCustom = reasonJson.optBoolean("input");
            FeedbackReason reason = new FeedbackReason(reasonId, isCustom);
            putLocalizedNames(reason.descriptions, reasonJson.getJSONObject("locales"));
            reasons.add(reason);

            if (reasonJson.has("children")) {
                JSONArray sceneJsons = reasonJson.getJSONArray("children");
                for (int j = 0; j < sceneJsons.length(); j++) {
                    JSONObject sceneJson = sceneJsons.getJSONObject(j);
                    String sceneId = sceneJson.getString("id");
                    boolean sceneCustom = sceneJson.optBoolean("input");
                    // At scene and subtype level, an id of others always allows custom input
                    // whatever input says; top-level reasons rely on input alone.
                    sceneCustom = "others".equals(sceneId) || sceneCustom;
                    FeedbackReason.FeedbackScene scene = new FeedbackReason.FeedbackScene(sceneId, sceneCustom);
                    putLocalizedNames(scene.descriptions, sceneJson.getJSONObject("locales"));
                    reason.scenes.add(scene);

                    if (sceneJson.has("children")) {
                        JSONArray subtypeJsons = sceneJson.getJSONArray("children");
                        for (int k = 0; k < subtypeJsons.length(); k++) {
                            JSONObject subtypeJson = subtypeJsons.getJSONObject(k);
                            String subtypeId = subtypeJson.getString("id");
                            boolean subtypeCustom = subtypeJson.optBoolean("input");
                            subtypeCustom = "others".equals(subtypeId) || subtypeCustom;
                            FeedbackReason.FeedbackSubtype subtype = new FeedbackReason.FeedbackSubtype(subtypeId, subtypeCustom);
                            putLocalizedNames(subtype.descriptions, subtypeJson.getJSONObject("locales"));
                            scene.subtypes.add(subtype);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list for a non-200 status or a missing body, and a possibly partial list
     * when the JSON is malformed. The default base is the CDN host, not the API host used for
     * submission.
     */
    @NonNull
    public static ArrayList<FeedbackReason> fetchCategories(@NonNull HttpClientHolder clientHolder, @NonNull String aid) throws IOException {
        ArrayList<FeedbackReason> feedbacks = new ArrayList<>();

        String url = System.getProperty("ixtafen.server", "https://cdn.vendor.example") + "/apps/" + aid + "/feedback.json";
        Request.Builder request = new Request.Builder().url(url).get();
        Response response = clientHolder.client.newCall(request.build()).execute();
        ResponseBody body = response.body();
        int responseCode = response.code();
        String responseBody = body == null ? null : body.string();
        if (responseCode != 200 || responseBody == null) {
            return feedbacks;
        }
        try {
            JSONArray reasons = new JSONArray(responseBody);
            parseCategories(feedbacks, reasons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbacks;
    }

    /**
     * Copies every key of resources into dest, overwriting any existing entry with the same key.
     */
    public static void putLocalizedNames(ArrayMap<String, String> dest, JSONObject resources) throws JSONException {
        Iterator<String> keys = resources.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, resources.getString(key));
        }
    }
}
