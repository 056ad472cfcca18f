/*
 * Runs synchronous JSON POST requests on one shared OkHttp client, reporting every failure as
 * null.
 */
package com.cyvanix.framework.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public final class OKHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client reuses its connection pool across calls, and connect, read and write each
     * time out after 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OKHttpUtil() {
    }

    /**
     * POSTs json to url; the response body of a successful answer, else null.
     */
    public static String doPost(String url, String json) {
        // RequestBody.create encodes json in the utf-8 charset named by the JSON media type.
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        // try-with-resources closes the response on every path, which releases its connection.
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx code or a missing body logs the status and returns null. An IOException
            // also returns null, so null stands for every failure.
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.e("doPost " + url + ": " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            LogUtil.exception(e);
            return null;
        }
    }
}
