/*
 * Builds debug-panel entries for event monitoring and the Adjust, Umeng and YFDataAgent SDKs, but
 * only when the debugger library is on the classpath and DebuggerDataManager.enable is set. The
 * object's init block runs on first access and creates the root group, the switch stored in
 * logEvent and a dialog entry that fills trackMap. The addAdjust, addUmeng and addYifanInfo
 * methods each add an info group to the library group and a log switch to the log group. The
 * trackAdjustEvent and trackProperty methods read the shared logEvent switch and lazily create
 * child groups under debugGroup.
 */
package com.ixtafen.event.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.adjust.sdk.Adjust
import com.ixtafen.analytics.event.R
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.event.log.EventLog
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.umeng.commonsdk.UMConfigure
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet

internal object DebuggerEvent {

    private var eventGroup: Group? = null
    private var propertyGroup: Group? = null
    private var adjustGroup: Group? = null
    private var eventMap = HashMap<String, Group>()
    /**
     * Holds one group per Adjust event name, so repeated events reuse and retitle the same group
     * instead of adding new ones.
     */
    private var adjustMap = HashMap<String, Group>()
    /**
     * JvmField exposes these as plain fields to Java callers; the dialog listener sets trackEvent
     * and appends to trackMap.
     */
    @JvmField
    var trackEvent = false
    @JvmField
    var trackMap = HashSet<String>()
    /**
     * Gives each monitored entry a time-of-day label with no date.
     */
    private val format = SimpleDateFormat("HH:mm:ss")
    // The debugger library is optional; its absence disables all monitoring
    private val support = try {
        // Referencing the class literal forces the class to load, so its absence raises an Error
        // rather than an Exception, which is why Throwable is caught.
        DebuggerDataManager::class.java
        true
    } catch (e: Throwable) {
        false
    }
    private var logEvent: BoolValueInfo? = null
    private var debugGroup: Group? = null

    init {
        if (support && DebuggerDataManager.enable) {
            // The proxy is assigned before its debug switch is read on the next lines, so that
            // switch can be added to the group.
            EventLog.proxy = LogHelper("EwAnalyticsLog-Event", "埋点")
            val group = Group("埋点监控")
            DebuggerDataManager["app_event"] = group

            EventLog.proxy?.getDebugSwitch()?.let { group.add(it) }

            // The initial value comes from a system property, so the switch starts on only when
            // that property is exactly "true"; the lambda shows the adb command and copies it to
            // the clipboard.
            val debugger = BoolValueInfo("监控所有埋点", "true" == getProperty("debug.gproperty.debugger.track_event"), "event_switch",
                        {

                        AlertDialog.Builder(it.context)
                            .setMessage("可以通过运行\"adb shell setprop debug.gproperty.debugger.track_event true\"开启默认追踪\n(已复制)")
                            .show()
                        (it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip =
                            ClipData.newPlainText(null, "adb shell setprop debug.gproperty.debugger.track_event true")
                    })
            group.add(debugger)
            // Kept so the tracking methods can read the switch; it stays null when the debugger is
            // disabled, and they then return early.
            logEvent = debugger

            group.add(SimpleInfo("追踪埋点", onLongClick = {
                AlertDialog.Builder(it.context)
                    .setMessage("点击输入参数，即可在触发时弹出提醒")
                    .show()
            }, onClick = {
                val editText = LayoutInflater.from(it).inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText
                AlertDialog.Builder(it)
                    .setTitle("输入需要追踪的参数")
                    .setView(editText)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("追踪", TrackParamListener(editText))
                    .show()
            }))

            // Parent for the adjust and property groups, which are created only when the first
            // matching call arrives.
            debugGroup = group
        }
    }

    private fun getProperty(key: String): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure is printed and yields null.
            val get = systemProperties.getMethod("get", String::class.java).apply { isAccessible = true }
            get.invoke(null, key)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private class TrackParamListener(val editText: EditText): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Any text is added, including an empty string, and trackEvent stays true once set.
            val text = editText.text.toString()
            trackEvent = true
            trackMap.add(text)
        }
    }

    private fun showEventToastMessage(context: Context, event: String) {
        Toast.makeText(context, "触发事件:${event}", Toast.LENGTH_LONG).show()
    }

    fun addAdjust() {
        if (!support || !DebuggerDataManager.enable) return
        // The group title includes the SDK version reported at the time of the call.
        val group = Group("Adjust--${Adjust.getSdkVersion()}")
        group.add(SimpleInfo("adId", Adjust.getAdid(), true))
        DefaultGroup.getLibGroup()?.add(group)
        val debugger = BoolValueInfo("Adjust日志", false, "adjustLog", setter = { _, value, _ ->
            value
        })
        group.add(debugger)
        DefaultGroup.getLogGroup()?.add(debugger)
    }

    fun addUmeng() {
        if (!support || !DebuggerDataManager.enable) return
        val group = Group("友盟")
        group.add(SimpleInfo("appKey", UMConfigure.sAppkey, true))
        DefaultGroup.getLibGroup()?.add(group)
        val debugger = BoolValueInfo("友盟日志", false, "umengLog", setter = { _, value, _ ->
            UMConfigure.setLogEnabled(value)
            value
        })
        group.add(debugger)
        DefaultGroup.getLogGroup()?.add(debugger)
    }

    fun addYifanInfo(context: Context) {
        if (!support || !DebuggerDataManager.enable) return
        // Returns without adding anything when the manifest metadata is missing or no agent exists
        // for that id.
        val appId = DebuggerHelper.getMeta(context, "EAS_APP_ID") ?: return
        val yfAgent = YFDataAgent.sharedInstance(appId) ?: return
        val group = Group("一帆--${yfAgent.getVersion()}")
        group.add(SimpleInfo("appID", appId, true))
        DefaultGroup.getLibGroup()?.add(group)
        val debugger = BoolValueInfo("一帆日志", false, "yiFanLog", setter = { _, value, _ ->
            YFDataAgent.setLogSwitch(value)
            value
        })
        group.add(debugger)
        DefaultGroup.getLogGroup()?.add(debugger)
    }

    fun trackAdjustEvent(event: String) {
        if (!support) return
        // The tracked flag is computed before the switch check but is used only in the entry's
        // label.
        val toastEvent = trackEvent && trackMap.contains(event)
        if (logEvent?.value != true) return
        val adjustGroup = adjustGroup ?: Group("adjust事件监控").also {
            adjustGroup = it
            debugGroup?.add(it)
        }
        val adjustEventGroup = adjustMap[event]
        val group = if (adjustEventGroup == null) {
            Group("$event--1").also {
                adjustGroup.add(it)
                adjustMap[event] = it
            }
        } else {
            // The suffix is size plus one, read before this call's entry is added: a second
            // "purchase" call sees one entry and retitles the group to "purchase--2".
            adjustEventGroup.title = "$event--${adjustEventGroup.size + 1}"
            adjustEventGroup
        }
        val currentTime = format.format(Date())
        // Each call adds one timestamped row; tracked events get an extra mark as the row's value.
        group.add(SimpleInfo(currentTime, if (toastEvent) "(追踪)" else ""))
    }

    /**
     * While all events are monitored, lists each user property set, with the time, in a group
     * made on the first one.
     */
    fun trackProperty(context: Context, name: String, value: String) {
        if (!support || logEvent?.value != true) return
        val group = propertyGroup ?: Group("用户属性监控").also {
            propertyGroup = it
            debugGroup?.add(it)
        }
        // The name=value pair is the row's title and the time is its value.
        group.add(SimpleInfo("$name=$value", format.format(Date())))
    }

    fun trackEvent(context: Context, event: String, eventMap: Map<String, Any?>?) = Unit
}
