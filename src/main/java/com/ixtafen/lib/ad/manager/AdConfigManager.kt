/*
 * Loads the ad configuration from an asset once through init and keeps it as a JSONObject whose
 * top-level keys are channel names. The asset text is read as ISO-8859-1; if it does not start
 * with '{' it is treated as Base64 AES ciphertext and decrypted before parsing. Later calls only
 * query that object: getAdapterClazz scans channels for a class name present at runtime, and
 * getConfig maps one channel to an AdConfig subtype with Gson and runs its check. The queries
 * return null or false while no config has been parsed.
 */
package com.ixtafen.lib.ad.manager

import android.content.Context
import com.ixtafen.aes128.AES128
import com.ixtafen.lib.ad.config.AdConfig
import com.ixtafen.lib.core.tools.IxtafenSdkTools
import com.ixtafen.lib.core.tools.GsonCache
import com.ixtafen.lib.log.IxtafenLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic
import org.json.JSONObject

internal object AdConfigManager {
    /**
     * Set only by init; any read, decrypt or parse failure leaves it unchanged.
     */
    var mConfig: JSONObject? = null
    @JvmStatic
    fun init(context: Context) {
        try {
            val iStream = context.assets.open("ixtafen_ad_config.json")
            // readToText returns null only on an IOException during the read; a missing asset
            // makes open throw FileNotFoundException, caught below.
            val json = readToText(iStream) ?: run {
                IxtafenLog.e("'ixtafen_ad_config.json' is not find")
                return
            }
            try {
                // Plain JSON must have '{' as its very first character; leading whitespace or a
                // byte-order mark sends the text down the decrypt path.
                if (!json.startsWith("{")) {
                    val aes = AES128(18)
                    val now: String = aes.decryptBase64(json, "YOUR_16_BYTE_KEY")
                    mConfig = JSONObject(now)
                } else {
                    mConfig = JSONObject(json)
                }
            } catch (e: Exception) {
                IxtafenLog.e("decrypt Json Fail: 'ixtafen_ad_config.json'", e)
            }
        } catch (e: FileNotFoundException) {
            IxtafenLog.e("'ixtafen_ad_config.json' is not find")
        } catch (e: Exception) {
            IxtafenLog.e("Read 'ixtafen_ad_config.json' error")
        }
    }

    @JvmStatic
    val isNotNull: Boolean
        get() = mConfig != null

    @JvmStatic
    fun getAdapterClazz(): String? {
        if (mConfig != null) {
            var obj: JSONObject
            var clazz: String
            // Channels are visited in JSONObject key order and the first non-empty clazz accepted
            // by IxtafenSdkTools.containsClass wins; getJSONObject throws JSONException if a
            // channel's value is not an object.
            for (key in mConfig!!.keys()) {
                obj = mConfig!!.getJSONObject(key)
                if (obj.has("clazz")) {
                    clazz = obj.getString("clazz")
                    if (clazz.isNotEmpty()) {
                        if (IxtafenSdkTools.containsClass(clazz)) {
                            return clazz
                        }
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    inline fun <reified T : AdConfig> getConfig(channel: String): T? =
        mConfig?.optJSONObject(channel)?.let {
            try {
                GsonCache
                    .get()
                    .fromJson<T?>(it.toString())
                    ?.apply {
                        check()
                    }
            } catch (e: Exception) {
                IxtafenLog.e("getConfig Fail: 'ixtafen_ad_config.json'", e)
                null
            }
        }

    @JvmStatic
    fun contains(channel: String): Boolean {
        return mConfig?.has(channel) ?: false
    }

    inline fun <reified T> Gson.fromJson(jsonStr: String): T {
        // The anonymous TypeToken subclass keeps the full generic type of T, so Gson can build
        // parameterised types that a plain Class argument would lose.
        return  fromJson<T>(jsonStr, object : TypeToken<T>() {}.type)
    }

    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /**
     * Copies the stream in 4 KB chunks; an IOException during the read yields null rather than a
     * partial array.
     */
    fun readToBytes(inStream: InputStream): ByteArray? {
        val outStream = ByteArrayOutputStream()
        var data: ByteArray? = null
        try {
            val buffer = ByteArray(4096)
            var len: Int
            while (inStream.read(buffer).also { len = it } != -1) {
                outStream.write(buffer, 0, len)
            }
            data = outStream.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                outStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return data
    }

    fun readToText(inputStream: InputStream): String? {
        val data = readToBytes(inputStream) ?: return null
        return try {
            // ISO-8859-1 maps every byte to exactly one char, so no byte sequence can fail to
            // decode.
            String(data, Charsets.ISO_8859_1)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }
}
