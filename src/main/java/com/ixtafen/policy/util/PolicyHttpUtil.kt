/*
 * Fetches JSON in a blocking call on the caller's thread. On Android's main thread the network
 * call throws, and the catch turns that into null like any other failure.
 */
package com.ixtafen.policy.util

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object PolicyHttpUtil {

    /**
     * GETs url and parses the body as a JSON object; null on any failure or a status other than 200.
     */
    fun getJson(url: String): JSONObject? {
        var urlConnection: HttpURLConnection? = null
        return try {
            urlConnection = URL(url).openConnection() as HttpURLConnection
            // A stalled connect gives up after 5 s, and so does each stalled read.
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.requestMethod = "GET"
            if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) return null
            // Reads the whole body as UTF-8. A body that is not a JSON object fails to parse,
            // falls to the catch and yields null.
            JSONObject(urlConnection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // This also runs on the early null return for a non-200 status.
            urlConnection?.disconnect()
        }
    }
}
