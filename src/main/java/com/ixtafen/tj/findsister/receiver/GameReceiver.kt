/*
 * Answers numeric Unity requests with remote config values, local preference counters, login
 * actions and A/B status, replying to Unity under the same message id. onReceived runs the base
 * handling first and then branches on the id. Each reply carries a numeric state and a string
 * payload, which is often JSON made with the shared Gson. Some branches change threads before
 * replying: runOnFixThread, the UI thread, or delayed posts of 2 or 3 seconds on the Unity agent's
 * main handler. The login branches pass the request straight to the activity.
 */
package com.ixtafen.tj.findsister.receiver

import androidx.fragment.app.FragmentActivity
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.lib.config.IxtafenConfig
import com.ixtafen.lib.core.tools.SharedPreferencesHelper
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.tj.findsister.CacheContext
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.info.ABTestResult
import com.ixtafen.tj.findsister.info.ADInsABTestInfo
import com.ixtafen.tj.findsister.info.ModeSequence
import com.ixtafen.tj.findsister.info.SettingState

class GameReceiver(activity: MainActivity) : BaseReceiver(activity) {

    /**
     * Each id is used both for the incoming request and for the reply sent back to Unity.
     */
    companion object {

        const val MSG_KEY_LEVEL_END = 1008

        // unity mode 信息
        const val MSG_KEY_GET_MODE_SEQUENCE = 1024
        const val MSG_KEY_GET_NETWORK_AB = 1028
        const val MSG_KEY_AB_TEST_TOOLS = 1031
        const val MSG_KEY_AB_DECODE = 1044
        const val MSG_KEY_ONLINE_PET = 1016
        const val MSG_KEY_SETTING = 1039

        const val ABTest_GET = 1023
        const val AB_DECODE_ONLINE_TIME = 8000
        const val AB_BOWU_ONLINE_TIME = 8001

        const val MSG_BT_CONFIG = 1018
        const val MSG_BT_CLICK_NO_AD = 1065

        const val BASE_GOOGLE_GAME_RANK = 2001

        const val MSG_LOGIN = 5001
        const val MSG_LOGIN_GET_TOKEN = 5002
        const val MSG_LOGIN_UNLOGIN = 5003

        const val MSG_IS_OLD_USER = 1050

        const val MSG_KEY_GAME_TIME_EVENT = 1045

    }


    /**
     * The base receiver is called before the dispatch, and ids not listed below are ignored here.
     */
    override fun onReceived(msg: MessageFlow.Message) {
        super.onReceived(msg)
        when (msg.msgId) {
            MSG_KEY_LEVEL_END -> {
                // The counter starts at 0 when unset, so the first level end stores 1.
                val completeLevel = SharedPreferencesHelper.getValue("completeLevel", 0)
                SharedPreferencesHelper.setValue("completeLevel", completeLevel + 1)
            }

            MSG_KEY_GET_MODE_SEQUENCE -> {

                // The reply is sent from inside this block, so it goes out only after the sequence
                // for the fixed variant "B" is built and serialized.
                runOnFixThread {
                    val modeSequence = ModeSequence.getModeSequence("B")
                    val json = CacheContext.gson.toJson(modeSequence)
                    activity.sendMessage(MSG_KEY_GET_MODE_SEQUENCE, 0, json)
                }

            }

            // Always answers with the fixed variant "B" rather than a config lookup.
            MSG_KEY_GET_NETWORK_AB -> {
                activity.sendMessage(
                    MSG_KEY_GET_NETWORK_AB,
                    0,
                    "B"
                )

            }


            MSG_KEY_AB_TEST_TOOLS -> {
                activity.sendMessage(MSG_KEY_AB_TEST_TOOLS, 0, IxtafenConfig.getString("ABTools", "A"))
            }


            MSG_KEY_GAME_TIME_EVENT -> {
                // Messages without raw data are ignored.
                msg.rawData?.also {
                    utilMsgGameTimeEvent(it.toString(Charsets.UTF_8), msg)
                }
            }

            MSG_KEY_SETTING -> {

                // The flags are hard-coded rather than read from config, and the JSON goes out
                // through UnityMessage directly instead of the activity.
                val state = SettingState()
                state.oppo = false
                state.share = false
                state.community = false
                state.feedback = true
                state.logout = false
                state.conversion = true

                val json = CacheContext.gson.toJson(state)
                UnityMessage.sendMessage(MSG_KEY_SETTING, 0, json)
            }



            MSG_KEY_AB_DECODE -> {
                activity.sendMessage(
                    MSG_KEY_AB_DECODE,
                    0,
                    IxtafenConfig.getString("ABDecode", "A")
                )
            }


            MSG_KEY_ONLINE_PET -> {
                // With a null default, a missing key passes a null payload on to Unity.
                val unlock = IxtafenConfig.getString("petUnlock", null)
                activity.sendMessage(MSG_KEY_ONLINE_PET, 0, unlock)
            }

            ABTest_GET -> {
                // The raw data is the UTF-8 config key to look up.
                msg.rawData?.also {
                    val abTest = it.toString(Charsets.UTF_8)
                    val state = msg.state
                    // Only state 0 requests are answered, after 2000 ms, and nothing is sent if
                    // the activity is finishing by then.
                    if (state == 0) {
                        UnityAgent.getInstance().mainHandler.postDelayed({
                            if (activity.isFinishing) return@postDelayed
                            utilABTest(abTest, msg.state)
                        }, 2000)
                    }
                }
            }

            AB_DECODE_ONLINE_TIME -> {
                // The value travels in the state slot with an empty payload, and is 12 when the
                // key is unset.
                val value = IxtafenConfig.getInt("decodeTime", 12)
                activity.sendMessage(AB_DECODE_ONLINE_TIME, value, "")
            }

            AB_BOWU_ONLINE_TIME -> {
                val value = IxtafenConfig.getInt("bowuTime", 2)
                activity.sendMessage(AB_BOWU_ONLINE_TIME, value, "")
            }

            MSG_BT_CONFIG -> {
                UnityAgent.getInstance().mainHandler.postDelayed({
                    // After 3000 ms, a default ADInsABTestInfo is used when getFromJson returns
                    // null, and only its insLocation is sent.
                    val info = IxtafenConfig.getFromJson("InsAB", ADInsABTestInfo::class.java) ?: ADInsABTestInfo()
                    activity.sendMessage(MSG_BT_CONFIG, 0, CacheContext.gson.toJson(info.insLocation))
                }, 3000)
            }

            MSG_BT_CLICK_NO_AD -> {
                // The state is 1 when the policy SDK reports the network available and 0
                // otherwise.
                runOnUiThread {
                    if (checkAndShowNetworkErrorDialog(activity)) {
                        activity.sendMessage(MSG_BT_CLICK_NO_AD, 1, null)
                    } else {
                        activity.sendMessage(MSG_BT_CLICK_NO_AD, 0, null)
                    }
                }
            }


            BASE_GOOGLE_GAME_RANK -> {
                // A positive GPRankPlant overrides the A/B value. For example, 3 sends 3, while 0
                // or the default -1 falls back to GPRankABTest, which defaults to 1.
                val rankPlant = IxtafenConfig.getInt("GPRankPlant", -1)
                if (rankPlant > 0) {
                    activity.sendMessage(BASE_GOOGLE_GAME_RANK, rankPlant, "")
                } else {
                    val rankABTest = IxtafenConfig.getInt("GPRankABTest", 1)
                    activity.sendMessage(BASE_GOOGLE_GAME_RANK, rankABTest, "")
                }
            }

            MSG_LOGIN -> {
                activity.utilLogin(msg.state)
            }


            MSG_LOGIN_GET_TOKEN -> {
                activity.utilLoginGetToken()
            }


            MSG_LOGIN_UNLOGIN -> {
                activity.signOut()
            }

            MSG_IS_OLD_USER -> {
                // New users get state 0 and all others get 1.
                if (IxtafenABTest.isNewUser()) {
                    activity.sendMessage(MSG_IS_OLD_USER, 0, null)
                } else {
                    activity.sendMessage(MSG_IS_OLD_USER, 1, null)
                }
            }
        }
    }


    /**
     * Returns true exactly when the builder's isNetworkAvailable reports true.
     */
    private fun checkAndShowNetworkErrorDialog(context: FragmentActivity): Boolean {
        if (EwPolicySDK.networkDialogBuilder(context).isNetworkAvailable()) {
            return true
        }
        return false
    }

    /**
     * The incoming key is looked up with default "A", so an unset key "x" replies with the key "x"
     * and the result "A". The request's state is echoed back.
     */
    private fun utilABTest(data: String, state: Int) {
        val config = IxtafenConfig.getString(data, "A")
        val result = ABTestResult()
        result.key = data
        result.result = config
        val json = CacheContext.gson.toJson(result)
        activity.sendMessage(ABTest_GET, state, json)
    }


    private fun utilMsgGameTimeEvent(data: String, msg: MessageFlow.Message) {

    }


}
