/*
 * Sends HTTP GET and POST requests over HttpURLConnection, either synchronously, returning a
 * Response with status, headers and body, or asynchronously by queuing a Runnable on the shared
 * executor and reporting to a Callback or XCallback. Each asynchronous method wraps its
 * synchronous counterpart. The GET and String POST variants retry on IOException, while the byte[]
 * variants try once. Every synchronous call follows the same sequence: parse the URL, open the
 * connection, set timeouts and headers, write any body, read the status, decode a gzip body on
 * 200, then close the stream and disconnect in finally. readStream is the shared body reader.
 */
package com.common.utils.http;

import android.text.TextUtils;

import com.common.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class HttpClient {
    /**
     * Three fixed worker threads with an unbounded queue, so at most three requests run at once,
     * later ones wait in order, and execute never rejects for lack of capacity. Every callback is
     * invoked on one of these worker threads, not on the caller's thread. Being public and static,
     * the pool is shared by all callers.
     */
    public static ExecutorService executorService = new ThreadPoolExecutor(3, 3, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Copies the stream into memory in 4096-byte chunks until read returns -1, so an empty stream
     * gives a zero-length array. It does not close the stream; the caller must.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count;
        while ((count = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, count);
        }
        return outputStream.toByteArray();
    }

    public static void get(final Request request, final Callback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Counts attempts. With request.retry = 3, the first two failures raise tryTime to
                // 2 and 3 and loop again, and the third failure makes tryTime 4 > 3 and reports
                // that last exception. A retry of 0 or 1 means one attempt only.
                int tryTime = 1;
                // always tries once, then retries on I/O errors up to request.retry attempts
                while (true) {
                    try {
                        Response response = HttpClient.get(request);
                        // A non-200 response that gets here is 4xx/5xx, because other codes throw.
                        // It is reported without retrying, with a generic message, and the
                        // Response itself is not passed on.
                        if(response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                            return;
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                            return;
                        }
                    } catch (IOException e) {
                        // Any IOException costs one attempt and loops straight back with no delay.
                        // This includes a malformed URL, which the synchronous method rethrows as
                        // IOException.
                        tryTime ++;
                        if (tryTime > request.retry) {
                            callback.onFailure(request, e);
                            return;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    public static Response get(Request request) throws IOException {
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;

        // A malformed URL is rethrown as IOException so callers handle it together with network
        // errors; the URL text is kept in the message.
        try {
            url = new URL(request.url);
        } catch (MalformedURLException e1) {
            throw new IOException("Create Url object error! url=" + request.url);
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            // Defaults are set before the caller's headers, and setRequestProperty replaces an
            // existing value, so entries in requestHeader can override Accept-Encoding or
            // Connection.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.requestHeader != null) {
                for (Map.Entry<String, String> item : request.requestHeader.entrySet()) {
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }
            }

            // getResponseCode sends the request and reads the status line; connect or read
            // timeouts surface here as IOException.
            int responseCode = conn.getResponseCode();

            Response response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Only an exact, case-sensitive Content-Encoding value of gzip triggers
                // decompression.
                boolean isGZip = "gzip".equals(conn.getHeaderField("Content-Encoding"));
                is = conn.getInputStream();
                if (isGZip) {
                    is = new GZIPInputStream(is);
                }
                byte[] data = readStream(is);
                // responseContent is assigned only on 200; a 4xx/5xx Response is returned with its
                // code and headers but without this assignment.
                response.responseContent = data;
            } else if (responseCode < 400) {// other non-200 codes below 400 are treated as errors; 4xx/5xx are returned to the caller
                throw new IOException("Server Side is Error!");
            }

            return response;

        } finally {
            // Close failures are swallowed so they never replace the result or an exception
            // already in flight; disconnect then releases the connection.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uses the same retry loop and result handling as the asynchronous get, built on the String
     * post below.
     */
    public static void post(final Request request, final String content, final Callback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int tryTime = 1;
                // always tries once, then retries on I/O errors up to request.retry attempts
                while (true) {
                    try {
                        Response response = HttpClient.post(request, content);
                        if(response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                            return;
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                            return;
                        }
                    } catch (IOException e) {
                        tryTime ++;
                        if (tryTime > request.retry) {
                            callback.onFailure(request, e);
                            return;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    public static Response post(Request request, String content) throws IOException {
        URL url;
        HttpURLConnection conn = null;
        DataOutputStream out = null;

        try {
            url = new URL(request.url);
        } catch (MalformedURLException e1) {
            throw new IOException("Create Url object error! url=" + request.url);
        }

        InputStream is = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.requestHeader != null) {
                for (Map.Entry<String, String> item : request.requestHeader.entrySet()) {
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }
            }
            // The body is written as UTF-8 bytes, so content must be non-null. The stream stays
            // open until finally, after the response has been read.
            out = new DataOutputStream(conn.getOutputStream());
            out.write(content.getBytes("UTF-8"));
            out.flush();

            int responseCode = conn.getResponseCode();

            Response response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                boolean isGZip = "gzip".equals(conn.getHeaderField("Content-Encoding"));
                is = conn.getInputStream();
                if (isGZip) {
                    is = new GZIPInputStream(is);
                }
                byte[] data = readStream(is);
                response.responseContent = data;
            } else if (responseCode < 400) {// other non-200 codes below 400 are treated as errors; 4xx/5xx are returned to the caller
                throw new IOException("Server Side is Error!");
            }

            return response;

        } finally {
            try {
                // The output stream is closed before the input stream, and both close errors are
                // ignored.
                if (out != null) out.close();
            } catch (IOException e) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Unlike the String variant, there is no retry: one attempt only. Any exception, including
     * runtime ones, becomes onFailure with a generic IOException, and the original is only logged
     * through DLog.
     */
    public static void post(final Request request, final byte[] content, final Callback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = HttpClient.post(request, content);
                    if(response.responseCode == HttpURLConnection.HTTP_OK) {
                        callback.onResponse(response);
                        return;
                    } else {
                        callback.onFailure(request, new IOException("Server Side is Error!"));
                        return;
                    }
                } catch (Exception e) {
                    callback.onFailure(request, new IOException("Server Side is Error!"));
                    DLog.e(e);
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * Maps outcomes to XCallback. A 200 with a positive errorCode from the X-Server-Ex check goes
     * to onFailure with the server's code and message; any other 200 goes to onResponse; other
     * statuses go to onFailure with the HTTP code.
     */
    public static void post(final Request request, final byte[] content, final XCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = HttpClient.post(request, content);
                    if(response.responseCode == HttpURLConnection.HTTP_OK) {
                        if(response.errorCode > 0) {
                            callback.onFailure(response, response.errorCode, response.errorMsg);
                        } else {
                            callback.onResponse(response);
                        }
                    } else {
                        callback.onFailure(response, response.responseCode, "Server Side is Error!");
                    }
                } catch (Exception e) {
                    DLog.e(e);
                    // No Response exists after an exception, so a fresh one is passed and whatever
                    // responseCode a new Response holds is sent as the code.
                    Response failed = new Response();
                    callback.onFailure(failed, failed.responseCode, "Server Side is Error!");
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * Unlike the String post, statuses other than 200 never throw here. Every status, including
     * 3xx, comes back as a Response, and only 200 gets a body and server-error parsing. Failures,
     * including a malformed URL, are declared as plain Exception.
     */
    public static Response post(Request request, byte[] content) throws Exception {
        URL url;
        HttpURLConnection conn = null;

        try {
            url = new URL(request.url);
        } catch (MalformedURLException e1) {
            throw new Exception("Create Url object error! url=" + request.url);
        }

        InputStream is = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            // The protobuf Content-Type is set before the caller's headers, so requestHeader can
            // replace it.
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.requestHeader != null) {
                for (Map.Entry<String, String> item : request.requestHeader.entrySet()) {
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }
            }
            // The whole array is written and the stream closed before getResponseCode, which
            // completes the upload and reads the reply.
            conn.getOutputStream().write(content, 0, content.length);
            conn.getOutputStream().flush();
            conn.getOutputStream().close();

            int responseCode = conn.getResponseCode();

            Response response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                boolean isGZip = "gzip".equals(conn.getHeaderField("Content-Encoding"));
                if (isGZip) {
                    is = new GZIPInputStream(is);
                }
                byte[] result = readStream(is);
                response.responseContent = result;
                // X-Server-Ex marks an application error inside a 200 reply. When it is present
                // and not "0", the body is parsed as ErrorResponse and its code and info are
                // copied into the Response, while responseContent still holds the raw bytes. A
                // body that fails to parse throws out of this method.
                String errorCode = conn.getHeaderField("X-Server-Ex");
                if (!TextUtils.isEmpty(errorCode) && !"0".equals(errorCode)) {
                    com.common.utils.Error.ErrorResponse errorResponse = com.common.utils.Error.ErrorResponse.parseFrom(result);
                    response.errorCode = errorResponse.getCode();
                    response.errorMsg = errorResponse.getInfo();
                }
            }

            return response;

        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
