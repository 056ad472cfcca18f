/*
 * Dispatches each message from the Unity side by its msgId, and ignores any id with no branch.
 * Many branches answer through UnityMessage.sendMessage with the same id, a state number and a
 * string. The answers are filled from ConfigHelper values, PrefsCache or fixed strings. Other
 * branches act on the activity: on the UI thread through activity.runOnUiThread or runOnUi, or
 * after a delay on UnityAgent's main handler. Heavier work goes to the background through
 * postTask.
 */
package app.billing

import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.lib.config.ConfigHelper
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.info.ModeSequence
import com.ixtafen.tj.findsister.info.SettingState
import com.facebook.login.LoginManager
import app.launch.GsonProvider
import app.launch.StartupRunnable
import app.policy.ui.NetworkErrorDialog
import app.startup.SdkBridge
import ixtafen.util.PrefsCache
import sdk.AppHolder

class AppMessageHandler(activity: MainActivity) : BaseMessageHandler(activity) {
    override fun onReceived(msg: MessageFlow.Message) {
        when (msg.msgId) {
            5001 -> {
                // The state is copied into a local before posting, so the UI-thread lambda uses
                // this value and does not read msg later.
                val state = msg.state
                activity.runOnUiThread {
                    activity.onLoginStateChanged(state)
                }
            }
            5002 -> {
                activity.runOnUiThread(StartupRunnable(activity, 1))
            }
            5003 -> {
                // Sign-out happens only when the channel string equals "Google Play" exactly; on
                // any other channel this message does nothing.
                if (AppHolder.getChannel() == "Google Play") {
                    // Signs out of Google and Facebook, then clears the local session.
                    val helper = SdkBridge.loginHelper
                    helper.clientLazy.value.signOut()
                    LoginManager.getInstance().logOut()
                    helper.auth.signOut()
                }
            }

            1008 -> {
                // The stored count defaults to 0 when absent and is written back plus one, so 4
                // becomes 5 and a first call stores 1.
                val levelNum = PrefsCache.getInt("completeLevel", 0)
                PrefsCache.putInt("completeLevel", levelNum + 1)
            }

            1039 -> {
                // Builds a fixed settings object in which only feedback and conversion are true,
                // then sends it as JSON with state 0.
                val settingsState = SettingState().apply {
                    oppo = false
                    share = false
                    community = false
                    feedback = true
                    logout = false
                    conversion = true
                }
                UnityMessage.sendMessage(1039, 0, GsonProvider.getGson().toJson(settingsState))
            }

            1050 -> {
                // The state carries the new-user check: 0 for a new user, 1 otherwise, with a null
                // string.
                if (IxtafenABTest.isNewUser()) {
                    UnityMessage.sendMessage(1050, 0, null as String?)
                } else {
                    UnityMessage.sendMessage(1050, 1, null as String?)
                }
            }

            1065 -> {
                // The network check runs on the UI thread; state 1 means a network is available, 0
                // means none.
                runOnUi {
                    if (NetworkErrorDialog.Factory(activity).isNetworkAvailable()) {
                        UnityMessage.sendMessage(1065, 1, null as String?)
                    } else {
                        UnityMessage.sendMessage(1065, 0, null as String?)
                    }
                }
            }

            1024 -> {
                // Building and serializing mode sequence "B" runs on TaskExecutor, and the reply
                // is sent from that thread.
                postTask {
                    val mode = ModeSequence.getModeSequence("B")
                    val json = GsonProvider.getGson().toJson(mode)
                    UnityMessage.sendMessage(1024, 0, json)
                }
            }

            1018 -> {
                // onUnityReady runs on the main handler 3000 ms after this message arrives, not at
                // once.
                UnityAgent.getInstance().mainHandler.postDelayed({
                    activity.onUnityReady()
                }, 3000L)
            }

            1016 -> {
                // The petUnlock value is sent as the string, with null passed as the fallback.
                UnityMessage.sendMessage(
                    1016,
                    0,
                    ConfigHelper.getAbTestOrConfigValue("petUnlock", null as String?)
                )
            }

            1028 -> {
                // Always answers the fixed string "B", the same letter 1024 uses for the mode
                // sequence.
                UnityMessage.sendMessage(1028, 0, "B")
            }

            1031 -> {
                // ABTools and, in 1044, ABDecode both fall back to "A".
                UnityMessage.sendMessage(1031, 0, ConfigHelper.getAbTestOrConfigValue("ABTools", "A"))
            }

            1044 -> {
                UnityMessage.sendMessage(1044, 0, ConfigHelper.getAbTestOrConfigValue("ABDecode", "A"))
            }

            8000 -> {
                // Here the number goes in the state slot and the string is empty; decodeTime falls
                // back to 12, and bowuTime in 8001 to 2.
                UnityMessage.sendMessage(8000, ConfigHelper.getConfigInt("decodeTime", 12), "")
            }

            8001 -> {
                UnityMessage.sendMessage(8001, ConfigHelper.getConfigInt("bowuTime", 2), "")
            }

            1045 -> {
                msg.rawData?.let {
                    val configKey = it.toString(Charsets.UTF_8)
                }
            }

            1023 -> {
                // Only a non-null payload is handled, decoded as UTF-8; with state 0 the query and
                // the message go to handleUnityQuery 2000 ms later on the main handler, and any
                // other state does nothing.
                msg.rawData?.let {
                    val query = it.toString(Charsets.UTF_8)
                    if (msg.state == 0) {
                        UnityAgent.getInstance().mainHandler.postDelayed({
                            activity.handleUnityQuery(query, msg)
                        }, 2000L)
                    }
                }
            }

            2001 -> {
                // A positive GPRankPlant wins; if it is missing (-1), 0 or negative, GPRankABTest
                // is sent with default 1. For example, GPRankPlant 3 sends 3, while GPRankPlant 0
                // with no GPRankABTest sends 1.
                val rankPlant = ConfigHelper.getConfigInt("GPRankPlant", -1)
                if (rankPlant > 0) {
                    UnityMessage.sendMessage(2001, rankPlant, "")
                } else {
                    val rankABTest = ConfigHelper.getConfigInt("GPRankABTest", 1)
                    UnityMessage.sendMessage(2001, rankABTest, "")
                }
            }
        }
    }
}
