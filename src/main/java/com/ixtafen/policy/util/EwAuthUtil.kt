/*
 * Wraps blocking HttpURLConnection calls to a verification service and reads an app id from the
 * manifest meta-data. gainAccessToken posts a client-credentials JSON body and pulls out
 * data.access_token, and getIdCardVerify sends a GET carrying that value as a bearer token. Both
 * go through private helpers that read the whole response as UTF-8 text, close the streams and
 * disconnect in finally, and turn any exception into null. Each call blocks the calling thread,
 * with a connect timeout of 5 seconds.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object EwAuthUtil {

    /**
     * Returns the parsed body for success and error statuses alike, because getHttpString also
     * reads the error stream. It returns null when the request throws or the body is not a JSON
     * object. The card number and name are put into the query string as they are.
     */
    fun getIdCardVerify(url: String, IDCardNo: String, IDCardName: String, token: String): JSONObject? {
        val httpStream = getHttpString("$url?cardNo=$IDCardNo&realName=$IDCardName",token)
        return if (httpStream == null) null else try {JSONObject(httpStream)} catch (e: Exception) { null }
    }

    /** 获取accessToken
     * @param appId 应用id 【提供】
     * @return accessToken, 如果获取失败，返回null
     * */
    fun gainAccessToken(appId: String): String? {
        val jsonObject = JSONObject().apply {
            put("grant_type", "client_credentials")
            put("app_secret", appId)
            put("scope", "alarm")
        }.toString()
        // Returns null on any non-200 status, because postHttpString does not read the error
        // stream.
        // -Dixtafen.server points the request at a replacement of the policy server.
        val server = System.getProperty("ixtafen.server") ?: "https://api.policy-service.example"
        val httpStream = postHttpString("$server/token", jsonObject) ?: return null
        // A missing "data" object gives null, but a missing "access_token" inside it gives an
        // empty string, so callers see two different failure values.
        return try { JSONObject(httpStream).optJSONObject("data")?.optString("access_token", "") } catch (e: Exception) { null }
    }

    fun getEwAppId(context: Context): String? {
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Null when the manifest has no meta-data block or no "ixtafen_app_id" entry.
        return applicationInfo.metaData?.getString("ixtafen_app_id")
    }

    private fun getHttpString(url: String, bearerToken: String): String? {
        var urlConnection: HttpURLConnection? = null
        var inReader: InputStream? = null
        var isReader: InputStreamReader? = null
        var bReader: BufferedReader? = null
        return try {
            val mURL = URL(url)
            urlConnection = mURL.openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 5000
            urlConnection.doInput = true
            urlConnection.doOutput = false
            urlConnection.requestMethod = "GET"
            urlConnection.setRequestProperty("Authorization","Bearer $bearerToken")
            // For a non-200 status the error body is returned instead. If there is no error
            // stream, the InputStreamReader constructor throws, and the catch turns that into
            // null.
            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                inReader = urlConnection.inputStream
            } else {
                inReader = urlConnection.errorStream
            }
            isReader = InputStreamReader(inReader, "UTF-8")
            bReader = BufferedReader(isReader)
            val resultBuilder = StringBuilder()
            val buf = CharArray(1024)
            // Reads in chunks of up to 1024 chars until read returns -1, so bodies of any length
            // are gathered whole.
            var len = bReader.read(buf)
            while (len != -1) {
                resultBuilder.append(buf, 0, len)
                len = bReader.read(buf)
            }
            resultBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // All three closes share one try, so an IOException from an earlier close skips the
            // later ones. disconnect still runs because it sits outside that try.
            try {
                if (inReader != null) {
                    inReader.close()
                }
                if (isReader != null) {
                    isReader.close()
                }
                if (bReader != null) {
                    bReader.close()
                }
            } catch (e: IOException) {
            }
            urlConnection?.disconnect()
        }
    }

    private fun postHttpString(url: String, bodyString: String): String? {
        var urlConnection: HttpURLConnection? = null
        // Kotlin's toByteArray encodes as UTF-8. Content-Length is therefore the byte count, which
        // is larger than the character count for non-ASCII text.
        val message = bodyString.toByteArray()
        var inReader: InputStream? = null
        var isReader: InputStreamReader? = null
        var bReader: BufferedReader? = null
        return try {
            val mURL = URL(url)
            urlConnection = mURL.openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 5000
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("Content-Length", message.size.toString())
            urlConnection.outputStream.write(message)
            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                inReader = urlConnection.inputStream
            } else {
                // Returning here still runs the finally block, so the connection is disconnected.
                return null
            }
            isReader = InputStreamReader(inReader, "UTF-8")
            bReader = BufferedReader(isReader)
            val resultBuilder = StringBuilder()
            val buf = CharArray(1024)
            var len = bReader.read(buf)
            while (len != -1) {
                resultBuilder.append(buf, 0, len)
                len = bReader.read(buf)
            }
            resultBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                if (inReader != null) {
                    inReader.close()
                }
                if (isReader != null) {
                    isReader.close()
                }
                if (bReader != null) {
                    bReader.close()
                }
            } catch (e: IOException) {
            }
            urlConnection?.disconnect()
        }
    }

}
