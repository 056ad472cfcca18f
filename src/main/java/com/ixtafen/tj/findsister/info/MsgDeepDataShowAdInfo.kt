/*
 * Raw JSON becomes this wrapper through toBeen, and getInfo then parses the first entry of
 * Contexts, itself a JSON string, into a MsgDeepAd. Both methods log any parse exception and
 * return null instead of throwing.
 */
package com.ixtafen.tj.findsister.info

import com.google.gson.reflect.TypeToken
import com.cyvanix.framework.utils.LogUtil
import app.launch.GsonProvider

class MsgDeepDataShowAdInfo {
    inner class Info {
        var type = 0                            // 广告样式
            private set
        var type_sub = 0                        // 广告样式子样式
            private set
        var reward_type = 0                    // 奖励类型标识
            private set
        var reward_num = 0                     // 奖励数量
            private set
        val reward_num_sub = ""               // 奖励组合
        var stage = 0                           // 关卡标志
            private set
        var stage_sub = 0                       // 关卡子标志
            private set
        var stage_type = 0                     // 关卡类型的标志
            private set
        var channel = 0                        // 渠道商标志
            private set
        var channel_sub = 0                    // 渠道子标志
            private set
    }


    /**
     * Element 0 must hold a MsgDeepAd JSON string; an empty list makes getInfo throw, and that
     * exception is caught and turned into null.
     */
    val Contexts: ArrayList<String> = ArrayList()
    var videoName = 0
        private set

    fun getInfo(): MsgDeepAd? {
        return try {
            GsonProvider.getGson().fromJson<MsgDeepAd>(Contexts[0], object : TypeToken<MsgDeepAd>() {}.type)
        } catch (e: Exception) {
            LogUtil.exception(e)
            null
        }
    }

    companion object {
        /**
         * Entry point from a raw JSON string; malformed JSON is logged through LogUtil and yields
         * null rather than an exception.
         */
        fun toBeen(json: String): MsgDeepDataShowAdInfo? {
            return try {
                GsonProvider.getGson().fromJson<MsgDeepDataShowAdInfo>(json, object : TypeToken<MsgDeepDataShowAdInfo>() {}.type)
            } catch (e: Exception) {
                LogUtil.exception(e)
                null
            }
        }
    }
}
