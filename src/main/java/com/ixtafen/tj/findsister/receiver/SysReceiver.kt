/*
 * Turns numbered requests from the Unity side into Android actions and replies. onReceived
 * switches on the message id: some branches run on the UI thread through runOnUi, some on a
 * background task through postTask, and some inline on the calling thread. Replies go back through
 * UnityMessage.sendMessage with the request's own id, a status number and a string payload.
 * Gift-code redemption keeps its state in the shared-preferences string "cdk_history", which lasts
 * between calls.
 */
package com.ixtafen.tj.findsister.receiver

import android.content.Intent
import android.net.Uri
import androidx.core.app.a_2
import androidx.core.widget.b_2
import sdk.AppHolder
import app.billing.BaseMessageHandler
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.config.ConfigHelper
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.sdkx.sdkX
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.info.CdkConfig
import com.ixtafen.tj.findsister.info.MsgParameterInfo
import com.google.gson.reflect.TypeToken
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.SharedPreferencesHelper
import app.launch.BillingInitRunnable
import app.launch.GsonProvider
import app.launch.StoreFlowHelper
import app.questionnaire2.AdFlags
import app.questionnaire2.QuestionnaireSetup
import ixtafen.util.TaskExecutor

/**
 * The constructor argument is only handed to BaseMessageHandler, so every use of activity below
 * reads the inherited member.
 */
class SysReceiver(activity: MainActivity): BaseMessageHandler(activity) {

    /**
     * Ids not listed here fall through the when with no action and no reply.
     */
    override fun onReceived(msg: MessageFlow.Message) {
        when (msg.msgId) {
            1005 -> {
                runOnUi {
                    StoreFlowHelper.requestRate(activity)
                }
            }
            1006 -> {
                runOnUi {
                    sdkX.showFeedback()
                }
            }
            1074 -> {
                runOnUi {
                    sdkX.showFeedback()
                }
            }
            1021 -> {
                postTask {
                    val data = msg.rawData
                    // The payload is logged only in debug builds, and Kotlin's String(ByteArray)
                    // decodes it as UTF-8.
                    if (data != null && AppHolder.isDebug()) {
                        IxtafenLog.e("Unity发生错误："+String(data))
                    }
                }
            }
            1010 -> {
                runOnUi {
                    sdkX.showPrivatePolicy(activity)
                }
            }
            1011 -> {
                runOnUi {
                    sdkX.showTerms(activity)
                }
            }
            1087 -> {
                runOnUi {
                    QuestionnaireSetup.showQuestionnaire(activity)
                }
            }
            1057 -> {
                // Fill in the config value for the requested key and send it back
                msg.rawData?.let {
                    val gson = GsonProvider.getGson()
                    val info = gson.fromJson<MsgParameterInfo>(String(it), object : TypeToken<MsgParameterInfo>(){}.type)
                    if(info!=null){
                        // A key with no config value gets an empty string, so the reply's context
                        // field is never null.
                        info.context = ConfigHelper.getConfigString(info.key,null) ?: ""
                        UnityMessage.sendMessage(1057,1,gson.toJson(info))
                    }
                }
            }
            1061 -> {
                postTask {
                    UnityMessage.sendMessage(1061,1,DeviceUtil.getAppVersion())
                }
            }
            1078 -> {
                // This branch and 1085 reply inline with status 0, while 1057 and 1061 use status
                // 1.
                UnityMessage.sendMessage(1078,0,GsonProvider.getGson().toJson(AppHolder.getAppInfo()))
            }
            1082 -> {
                postTask {
                    // The background task only hops back to the UI thread to run
                    // BillingInitRunnable with argument 0.
                    activity.runOnUiThread(BillingInitRunnable(activity, 0))
                }
            }
            1085 -> {
                UnityMessage.sendMessage(1085,0,sdkX.uniqueId)
            }
            1035 -> {
                // Open the link sent by Unity
                runOnUi {
                    msg.rawData?.let {
                        try {
                            // Any exception from startActivity, such as no app able to open the
                            // URI, is caught and dropped, and Unity gets no reply.
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String(it))))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            1022 -> {
                // One task is posted to Unity's main handler after 3000 ms while the other starts
                // at once on TaskExecutor, so nothing fixes their relative order.
                UnityAgent.getInstance().getMainHandler().postDelayed(a_2(this, 15), 3000)
                TaskExecutor.execute(b_2(activity, 15))
            }
            1014 -> {
                // Redeem a gift code: -1 already used, 1 success with rewards, 2 invalid
                postTask {
                    msg.rawData?.let {
                        val code = String(it)
                        val adFlag = AdFlags.IS_REMOVE_AD
                        // The history is one comma-joined string, and the used check is a
                        // case-sensitive substring search over all of it.
                        var history = SharedPreferencesHelper.getValue("cdk_history", "")!!
                        if(history.contains(code,false)){
                            UnityMessage.sendMessage(1014,-1,"")
                        }else{
                            var success = false
                            (ConfigHelper.getConfigObject(Array<CdkConfig>::class.java, "cdkConfig") ?: emptyArray())
                                .forEach { cdkConfig ->
                                    if(cdkConfig.code == code){
                                        try {
                                            val reward = mutableListOf<Map<String,String>>()
                                            // Each reward key with a non-null count becomes a map
                                            // entry, e.g. rewards {gold=100} gives
                                            // [{"id":"gold","num":"100"}].
                                            cdkConfig.rewards.keys.forEach {  prop->
                                                val num = cdkConfig.rewards[prop]
                                                if (num != null) {
                                                    mapOf("id" to prop,"num" to num.toString()).let {
                                                        reward.add(it)
                                                    }
                                                }
                                            }
                                            // Redeeming ABC on an empty history stores ",ABC", and
                                            // this is saved before the success reply is sent.
                                            history += ",$code"
                                            AdFlags.IS_REMOVE_AD
                                            SharedPreferencesHelper.setValue("cdk_history",history)
                                            GsonProvider.getGson().toJson(reward).apply {
                                                UnityMessage.sendMessage(1014,1, this)
                                                success = true
                                                LogUtil.i("兑换礼包:$code,$this")
                                            }

                                        } catch (e: Exception) {
                                            // A failure while building or sending the reward
                                            // leaves success unchanged, so a lone matching entry
                                            // ends in the status 2 reply.
                                            e.printStackTrace()
                                        }

                                    }
                                }
                            // Status 2 with an empty payload is sent when no entry matched or
                            // every matching entry failed.
                            if(!success){
                                UnityMessage.sendMessage(1014,2,"")
                            }
                        }
                    }
                }
            }
        }
    }
}
