/*
 * Redeems a gift code sent from Unity by decoding the raw bytes to a UTF-8 code, checking it
 * against a stored history string, then looking it up in the "cdkConfig" array. On a match it
 * builds a JSON list of id/num reward maps, appends the code to the history and sends MSG_GET_SKU
 * with status 1. A code already in the history sends -1, and no match or a failure sends 2.
 */
package com.ixtafen.tj.findsister.receiver

import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.config.IxtafenConfig
import com.ixtafen.tj.findsister.CacheContext
import com.ixtafen.tj.findsister.info.CdkConfig
import com.ixtafen.tj.findsister.utils.AppConfigUtil
import com.cyvanix.framework.utils.LogUtil
import kotlin.text.Charsets

class RedeemCdkTask(private val message: MessageFlow.Message) :()->Unit{
    override fun invoke() {
        message.rawData?.let {s ->
            val code = String(s, Charsets.UTF_8)
            // History is one comma-joined string and contains() is a substring test, so after
            // "ABC" is redeemed, "AB" also counts as used.
            var cdkHistory = AppConfigUtil.CDK_HISTORY.value
            if(cdkHistory.contains(code)){
                // 已经兑换过
                UnityMessage.sendMessage(SysReceiver.MSG_GET_SKU, -1, "")
            }else{
                // 没有兑换
                var result = false
                // A null config skips the loop, leaving result false so status 2 is sent.
                IxtafenConfig.getFromJson("cdkConfig",Array<CdkConfig>::class.java)
                    ?.let { configArray ->
                        for (config in configArray){
                            // The loop does not stop at a match, so a duplicated code in the
                            // config appends to the history and sends a message once per entry.
                            if(config.code == code){
                                // 寻找匹配
                                try {
                                    val list = arrayListOf<Map<String,String>>()
                                    // Each non-null reward becomes one map, e.g. rewards
                                    // {gold=100} gives [{"id":"gold","num":"100"}].
                                    for (key in config.rewards.keys){
                                        config.rewards[key]?.let { value ->
                                            val map = mutableMapOf<String,String>()
                                            map["id"] = key
                                            map["num"] = "$value"
                                            list.add(map)
                                        }
                                    }
                                    //记录
                                    cdkHistory += "," + code
                                    // History is saved before serializing, so if toJson throws,
                                    // the code stays recorded while status 2 is sent.
                                    AppConfigUtil.CDK_HISTORY.value = cdkHistory
                                    // 输出
                                    val res = CacheContext.gson.toJson(list)
                                    UnityMessage.sendMessage(SysReceiver.MSG_GET_SKU, 1, res)
                                    result = true
                                    LogUtil.i("兑换礼包:$code,$res")
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                if(!result){
                    UnityMessage.sendMessage(SysReceiver.MSG_GET_SKU, 2, "")
                }
            }
        }
    }

}
