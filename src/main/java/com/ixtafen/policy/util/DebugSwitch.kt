package com.ixtafen.policy.util

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.ValueInfo
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.debugger.MessageInfo
import com.ixtafen.policy.log.PolicyLog
import java.util.Calendar

object DebugSwitch {

    /**
     * True only when the debugger library's class loads, so the SDK still runs when that library
     * is absent.
     */
    private val supportDebugger = try {
        DebuggerDataManager::class.java
        true
    } catch (e: Throwable) { false }
    /**
     * These read-only values are captured once when the object is first touched, and later
     * property changes are ignored.
     */
    private val UseLocalTime = getSystemProperty("debug.ewpolicy.localTime")
    private val SkipAuth = getSystemProperty("debug.ewpolicy.skipAuth")
    /**
     * Turns the age property into a timestamp that many years before now, for example age 17 gives
     * now minus 17 years. It stays null when the property is unset.
     */
    private val BirthDay: Long? = getIntSystemProperty("debug.ewpolicy.age")?.let {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -it)
        calendar.time.time
    }
    var useLocalTimeDebugger: BoolValueInfo? = null
    var skipAuthDebugger: BoolValueInfo? = null
    var age: ValueInfo<Int>? = null

    init {
        // The debugger panel is built only when the library is present and enabled; otherwise the
        // debugger fields stay null and the getters below fall back to the system properties.
        if (supportDebugger && DebuggerDataManager.enable) {
            PolicyLog.proxy = LogHelper("policyLog", "实名/隐私")
            val group = Group("隐私/实名组件")
            DebuggerDataManager["app_policy"] = group
            val useLocalTimeDebugger = BoolValueInfo(
                "允许修改本地时间",
                UseLocalTime,
                "policy_localTime",
                {
                    AlertDialog.Builder(it.context)
                        .setMessage("开启后，可修改本地时间，进行签到，获取体力，提前更新素材等")
                        .show()
                }
            )
            val skipAuthDebugger = BoolValueInfo(
                "允许跳过实名认证",
                SkipAuth,
                "policy_skipAuth",
                {
                    AlertDialog.Builder(it.context)
                        .setMessage("开启后，可以关闭实名认证窗口，不强制认证")
                        .show()
                }
            )
            // A value of -1 or any non-positive value means no age override, so birthDay falls
            // back to the property value.
            val age = object : ValueInfo<Int>("修改用户年龄", -1, {it.toInt() }, "policy_age", {
                if (age!!.value <= 0) {
                    AlertDialog.Builder(it.context)
                        .setMessage("未认证身份信息")
                        .show()
                } else {
                    AlertDialog.Builder(it.context)
                        .setMessage("修改用户当前年龄")
                        .show()
                }

            }) {

                override fun onBindView(view: View) {
                    // Pre-fills the real user age only when no override is set and the auth state
                    // ranks above SkippedAuth, so an unauthenticated user is not given an age.
                    if (age!!.value <= 0 && EwPolicySDK.realNameAuthState(view.context).value > EwPolicySDK.AuthMode.SkippedAuth.value) {
                        age!!.value = EwPolicySDK.getUserAge(view.context)
                    }
                    super.onBindView(view)
                }
            }

            val privacyAgreementInfo = MessageInfo(bindView = {
                it.findViewById<TextView>(R.id.content).text = "隐私条款"
                val isAccepted = EwPolicySDK.isAcceptedPrivatePolicy(it.context)
                it.findViewById<TextView>(R.id.value).text = if (isAccepted) "已同意" else "暂未同意"
            })
            val realNameAuthInfo = MessageInfo(bindView = {
                val state = EwPolicySDK.realNameAuthState(it.context)
                it.findViewById<TextView>(R.id.content).text = "实名认证(点击调用)"
                it.findViewById<TextView>(R.id.value).text = when(state) {
                    EwPolicySDK.AuthMode.UnAuth -> "未认证"
                    EwPolicySDK.AuthMode.SkippedAuth -> "已跳过认证"
                    EwPolicySDK.AuthMode.LocalIDCardNoAuth -> "身份证简单校验"
                    EwPolicySDK.AuthMode.ServiceAutoPassAuth -> "服务器假验证"
                    EwPolicySDK.AuthMode.DatabaseCompareAuth -> "数据库对比验证"
                    EwPolicySDK.AuthMode.RealAuth -> "已联网实名验证"
                }
            }, onClick = {
                EwPolicySDK.createRealNameAuthDialog(it).setAppId(EwAuthUtil.getEwAppId(it) ?: "YOUR_EW_APP_ID").create().show()
            })
            val isGameTimeInfo = MessageInfo(bindView = {
                it.findViewById<TextView>(R.id.content).text = "处于可游戏时间(仅国内)"
                it.findViewById<TextView>(R.id.value).text = if (EwPolicySDK.isGameTime(it.context)) "是" else "否"
            })
            group.add(privacyAgreementInfo)
            group.add(realNameAuthInfo)
            group.add(isGameTimeInfo)
            // The log switch is added only when the log helper provides one.
            PolicyLog.proxy?.debugSwitch?.let { group.add(it) }
            group.add(useLocalTimeDebugger)
            group.add(skipAuthDebugger)
            group.add(age)
            DebugSwitch.useLocalTimeDebugger = useLocalTimeDebugger
            DebugSwitch.skipAuthDebugger = skipAuthDebugger
            DebugSwitch.age = age
        }
    }

    fun getSystemProperty(key: String): Boolean {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val value = get.invoke(null, key).toString()
            // Accepts "true" in any case, or "1". Everything else, including an unset property,
            // reads as false.
            return value.equals("true", ignoreCase = true) ||
                    value == "1"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getIntSystemProperty(key: String): Int? {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val value = get.invoke(null, key).toString()
            if (value.isNotEmpty()) {
                // A non-numeric value throws, is caught below, and yields null just like an empty
                // value.
                return value.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A live debugger toggle overrides the value read at startup.
     */
    val useLocalTime: Boolean
        get() = useLocalTimeDebugger?.value ?: UseLocalTime

    val skipAuth: Boolean
        get() = skipAuthDebugger?.value ?: SkipAuth

    val birthDay: Long?
        get() {
            // A positive age from the debugger wins and is recomputed against the current time on
            // each read; otherwise the startup property value is used.
            val age = age?.value?:0
            return if (age > 0) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.YEAR, -(age))
                calendar.time.time
            } else {
                BirthDay
            }
        }
}
