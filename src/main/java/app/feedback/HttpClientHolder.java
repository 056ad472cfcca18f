/*
 * Builds one OkHttp client with 30-second connect, read and write timeouts; each holder instance
 * creates its own client.
 */
package app.feedback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {

    public OkHttpClient client;

    public HttpClientHolder() {
        client = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

}
