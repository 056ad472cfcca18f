/*
 * Builds the in-app debugger panel for remote config values and keeps one row per config key in
 * it. The object's init runs once on first access and does real work only when debugger support is
 * present and DebuggerDataManager is enabled. It then creates and registers a group holding the
 * log switch, an edit toggle, and a single-key fetch entry, and adds a batch JSON import entry to
 * the "appInfo" group. Later calls to addParamValueToDebugger add or update rows in that group,
 * and debuggerEnable reports the edit toggle.
 */
package com.ixtafen.config.debugger

import androidx.appcompat.app.AlertDialog
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.pool.StateValue
import com.zenratra.sdk.cconfig.YFRemoteConfig
import com.umeng.cconfig.UMRemoteConfig
import listener.FirebaseFetchListener
import listener.RemoteFetchListener

object Debugger {

    /**
     * Config key to display name and description, read by DebuggerConfigInfo for row labels,
     * detail dialogs and JSON export.
     */
    val descMap = HashMap<String, ParamDesc>()
    /**
     * Stays null when init skipped setup, so both addParamValueToDebugger overloads then do
     * nothing.
     */
    private var debugGroup: Group? = null
    /**
     * Edit toggle checked by EditConfigClickAction before it allows edits, and switched on by
     * JsonImportAction after an import.
     */
    var debugConfig: BoolValueInfo? = null

    init {
        if (ConfigLibCheck.supportDebugger) {
            if (DebuggerDataManager.enable) {
                // The proxy is installed first because its debugSwitch is read right after it.
                ConfigLog.proxy = LogHelper("EwAnalyticsLog-Config", "在线参数")
                val group = Group("在线参数")
                DebuggerDataManager.set("app_config", group)
                // When debugSwitch is null, the group simply has no log switch row.
                ConfigLog.proxy?.debugSwitch?.let {
                    group.add(it)
                }

                val boolValueInfo = BoolValueInfo("修改在线参数", false, "config_switch")
                group.add(boolValueInfo)
                // The dialog hands the same EditText and context to both fetch listeners, so each
                // reads whatever key was typed.
                group.add(SimpleInfo("获取指定参数", onClick = {
                    val editText = DebuggerHelper.getEditText(it)
                    AlertDialog.Builder(it)
                        .setTitle("输入需要获取的参数key")
                        .setView(editText)
                        .setNegativeButton("firebase直取", FirebaseFetchListener(editText, it))
                        .setPositiveButton("获取", RemoteFetchListener(editText, it))
                        .show()
                }))
                // Assigned only after the group is fully built and registered.
                debugGroup = group
                debugConfig = boolValueInfo
                // If no "appInfo" group exists, the batch import entry is skipped.
                DebuggerDataManager.get("appInfo")?.add(SimpleInfo("批量修改在线参数(ABTest)", onClick = JsonImportAction))
            }
        }
    }


    fun addParamValueToDebugger(key: String, value: RemoteValue) {
        if (!ConfigLibCheck.supportDebugger) {
            return
        }
        debugGroup?.apply {
            // Update the existing entry if one is found, otherwise add a new one
            val item = find { it.equals(key) }
            // The type check keeps rows of other classes that equal the key from being overwritten
            // with a RemoteValue.
            if (item is DebuggerConfigInfo) {
                item.value = value
            } else {
                add(DebuggerConfigInfo(key, value))
            }
        }
    }

    fun addParamValueToDebugger(stateValue: StateValue<String, Any>) {
        if (!ConfigLibCheck.supportDebugger) {
            return
        }
        debugGroup?.apply {
            // An entry equals its bare key, so a key already listed is updated in place.
            val item = find { it.equals(stateValue.key) }
            if (item is DebuggerConfigInfo2) {
                item.value = stateValue
            } else {
                add(DebuggerConfigInfo2(stateValue))
            }
        }
    }

    /**
     * Adds a version row to the shared library group, and does nothing when that group is null.
     */
    fun addUmengInfo() {
        if (ConfigLibCheck.supportDebugger) {
            if (DebuggerDataManager.enable) {
                DefaultGroup.libGroup?.add(SimpleInfo("友盟在线参数(abtest)--${UMRemoteConfig.getVersion()}"))
            }
        }
    }

    fun addYifanInfo() {
        if (ConfigLibCheck.supportDebugger) {
            if (DebuggerDataManager.enable) {
                DefaultGroup.libGroup?.add(SimpleInfo("一帆在线参数--${YFRemoteConfig.getVersion()}"))
            }
        }
    }

    /**
     * Elvis binds tighter than &&, so a missing toggle reads as false; for example,
     * supportDebugger true with debugConfig null gives false.
     */
    val debuggerEnable: Boolean
        get() = ConfigLibCheck.supportDebugger && debugConfig?.value ?: false
}
