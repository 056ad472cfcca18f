/*
 * Provides convenience entry points that build a Request from a URL and optional headers and hand
 * it to the matching HttpClient method, synchronous or callback-based. The last post also adds
 * version and source headers and can sign the body with a nonce, a timestamp and a body digest
 * before sending.
 */
package com.common.utils.http;

import android.text.TextUtils;

import com.common.utils.EncryptUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
    public static void get(String url, Callback callback) {
        Request request = new Request(url);
        HttpClient.get(request, callback);
    }

    public static void get(String url, Map<String, String> header, Callback callback) {
        Request request = new Request(url);
        // Headers go through addRequestHeaders here, while the other overloads assign the caller's
        // map directly, so there the Request holds that same map object.
        request.addRequestHeaders(header);
        HttpClient.get(request, callback);
    }

    public static Response get(String url) throws IOException {
        Request request = new Request(url);
        return HttpClient.get(request);
    }

    public static Response get(String url, Map<String, String> header) throws IOException {
        Request request = new Request(url);
        request.requestHeader = header;
        return HttpClient.get(request);
    }

    public static void post(String url, String content, Callback callback) {
        Request request = new Request(url);
        HttpClient.post(request, content, callback);
    }

    public static Response post(String url, String content) throws IOException {
        Request request = new Request(url);
        return HttpClient.post(request, content);
    }

    public static void post(String url, Map<String, String> header, String content, Callback callback) {
        Request request = new Request(url);
        request.requestHeader = header;
        HttpClient.post(request, content, callback);
    }

    public static void post(String url, Map<String, String> header, byte[] content, Callback callback) {
        Request request = new Request(url);
        request.requestHeader = header;
        HttpClient.post(request, content, callback);
    }

    /**
     * The caller's header map, when given, is changed in place, so the X- headers added below
     * remain in it after the call. A null map is replaced by a new HashMap.
     */
    public static void post(String url, String version, String source, boolean needSign, Map<String, String> header, byte[] content, XCallback callback) {
        if (header == null) {
            header = new HashMap<String, String>();
        }
        if (!TextUtils.isEmpty(version)) {
            header.put("X-Version", version);
        }
        if (!TextUtils.isEmpty(source)) {
            header.put("X-Source", source);
        }
        // Signing needs both needSign and a non-null body; otherwise no nonce, timestamp or
        // signature headers are sent.
        if (needSign && content != null) {
            String nonce = UUID.randomUUID().toString();
            // The timestamp is whole seconds since the epoch, truncated by integer division of the
            // milliseconds.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String md5Body = EncryptUtils.encryptMD5(content);
            List<String> list = new ArrayList<String>(3);
            list.add(nonce);
            list.add(timestamp);
            list.add(md5Body);
            // The three values are sorted as strings before joining, so their order in the signed
            // text depends on their contents, not on which one is the nonce, timestamp or digest.
            // For example, values "b1", "a2" and "c3" give "a2&b1&c3".
            Collections.sort(list);
            String src = "";
            // Puts & between items but not after the last one.
            for (int i = 0; i < list.size(); i++) {
                src += list.get(i);
                if (i < list.size() - 1) src += "&";
            }
            // The joined string is hashed with EncryptUtils.encryptToSHA, and the nonce and
            // timestamp go out in headers beside the signature so both sides can rebuild the same
            // input.
            String sign = EncryptUtils.encryptToSHA(src);
            header.put("X-Nonce", nonce);
            header.put("X-Timestamp", timestamp);
            header.put("X-Signature", sign);
        }

        Request request = new Request(url);
        request.requestHeader = header;
        HttpClient.post(request, content, callback);
    }

}
