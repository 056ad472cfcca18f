/*
 * Holds bundled defaults read from a raw JSON resource: plain string values under "config" and
 * Param objects under "params", both filled in on a background thread.
 */
package com.ixtafen.config.core

import android.content.Context
import com.ixtafen.analytics.config.R
import com.ixtafen.config.bean.Param
import com.ixtafen.debugger.DebuggerHelper
import org.json.JSONObject
import kotlin.concurrent.thread

object DefaultConfig {

    internal val configMap = HashMap<String, String>()
    internal val paramConfigs = HashMap<String, Param>()

    fun loadLocalFile(context: Context) {
        thread {
            // The maps stay empty until this thread finishes; a null read leaves them untouched.
            val json = DebuggerHelper.readRawFile(context, R.raw.ew_default_config) ?: return@thread
            try {
                // 加载 config
                JSONObject(json).apply {
                    optJSONObject("config")?.let {
                        for (k in it.keys()) {
                            it.opt(k)?.toString()?.let { v ->
                                configMap[k] = v
                            }
                        }
                    }
                    optJSONObject("params")?.let {
                        for (k in it.keys()) {
                            // Entries that are not JSON objects are skipped.
                            paramConfigs[k] = Param.getInstance(it.optJSONObject(k) ?: continue)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
