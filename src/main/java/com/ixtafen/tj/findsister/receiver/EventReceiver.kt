/*
 * Dispatches messages from the native side by numeric id, turning each into analytics calls, ad
 * card parameters or a notification permission prompt. Text payloads are decoded as UTF-8 and
 * parsed as JSON or used as is, while binary ones go through covertNativeData into the yifan data
 * classes. Parsing for 1062 is handed to postTask and the permission check to runOnUi; the other
 * branches run directly inside onReceived.
 */
package com.ixtafen.tj.findsister.receiver

import ad.card.AdCardManager
import app.analytics2.Analytics
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ew.unity.android.MessageFlow
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.notification.Notifications
import com.ixtafen.service.core.DetailedLogSwitch
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.info.MsgDeepAd
import com.ixtafen.tj.findsister.info.MsgDeepInapp
import com.ixtafen.tj.findsister.info.UmengMsg
import com.ixtafen.tj.findsister.info.yifan.MsgDictNativeData
import com.ixtafen.tj.findsister.info.yifan.MsgKeyValueNativeData
import com.ixtafen.tj.findsister.info.yifan.MsgYFCommonData
import com.google.gson.reflect.TypeToken
import app.billing.BaseMessageHandler
import app.launch.GsonProvider
import ixtafen.util.TaskExecutor

class EventReceiver(activity: MainActivity) :
    BaseMessageHandler(activity) {

    override fun onReceived(msg: MessageFlow.Message) {
        // Null when the message has no raw bytes; the text-based branches then do nothing.
        val data = msg.rawData?.toString(Charsets.UTF_8)
        when (msg.msgId) {
            // The payload text is used as the event name as is.
            1009 -> data?.let { Analytics.trackEvent(it) }

            3011 -> {
                // A null result from the conversion skips the event.
                val msgObj = msg.covertNativeData(MsgDictNativeData::class.java)
                msgObj?.apply {
                    val eventName = msgObj.eventName // event
                    val map = msgObj.map // value
                    synchronized(DetailedLogSwitch::class.java) {
                        Analytics.trackEvent(eventName, map)
                    }
                }
            }

            3012 -> {
                val msgObj = msg.covertNativeData(MsgKeyValueNativeData::class.java)
                msgObj?.apply {
                    // obj goes first and key second; for a numeric type tag, obj is an Int.
                    Analytics.setUserProperty(msgObj.obj,msgObj.key)
                }
            }


            3010 -> {
                val msgObj = msg.covertNativeData(MsgYFCommonData::class.java)
                msgObj?.apply {
                    IxtafenLog.i("setCommonData:${msgObj.area_id},${msgObj.scene_id},${msgObj.pos}")
                    // The same three values are set both as analytics extra properties and as ad
                    // card event parameters, each named by its field name.
                    Analytics.setExtraProperty(msgObj.area_id, "area_id")
                    Analytics.setExtraProperty(msgObj.scene_id, "scene_id")
                    Analytics.setExtraProperty(msgObj.pos, "pos")
                    AdCardManager.setEventParam(msgObj.area_id, "area_id")
                    AdCardManager.setEventParam(msgObj.scene_id, "scene_id")
                    AdCardManager.setEventParam(msgObj.pos, "pos")
                }
            }

            1062 -> data?.let {
                postTask {
                    GsonProvider.getGson().fromJson<UmengMsg>(data, object : TypeToken<UmengMsg>() {}.type).takeIf { it != null }?.let {
                        val context = activity
                        val event = it.event
                        // A data field that is not a map becomes an empty map, so the event is
                        // still sent, with no parameters.
                        val map = it.data as? Map<String, Any> ?: emptyMap()
                        synchronized(Analytics::class.java) {
                            // context.event is called from a task submitted to TaskExecutor.
                            TaskExecutor.execute { context.event(event, map) }
                        }
                    }
                }
            }

            1084 -> {
                runOnUi {
                    // From Android 13, notifications need the POST_NOTIFICATIONS runtime
                    // permission; older versions go straight to the app's notification settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val checkSelfPermission =
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)

                        // shouldShow negates shouldShowRequestPermissionRationale, so true means
                        // no rationale is due, as on the first request or after a permanent
                        // denial.
                        val shouldShow =
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS,
                            )

                        IxtafenLog.i("check=$checkSelfPermission,shouldShow=$shouldShow")
                        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale would be due, the user is sent to settings instead
                            // of the system dialog; an already granted permission leads to
                            // nothing.
                            if (!shouldShow) {
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                    0,
                                )
                            } else {
                                Notifications.openAppNotificationSettings(activity)
                            }
                        }
                    } else {
                        Notifications.openAppNotificationSettings(activity)
                    }
                }
            }

            1015, 1017, 1019 -> {
                // nothing to do for these messages
            }

            3004 -> data?.let {
                val ad = GsonProvider.getGson().fromJson<MsgDeepAd>(it, object : TypeToken<MsgDeepAd>() {}.type)
                ad.takeIf { it != null }?.let {
                    // State 1 records a shown ad with true and state 4 with false; other states
                    // are ignored.
                    when (msg.state) {
                        4 -> {
                            Analytics.trackAdShow(it.id, false)
                        }
                        1 -> {
                            Analytics.trackAdShow(it.id, true)
                        }
                    }
                }
            }

            3006 ->  data?.let {
                val msg = GsonProvider.getGson().fromJson<MsgDeepInapp>(it, object : TypeToken<MsgDeepInapp>() {}.type)
                msg.takeIf { it != null }?.let {
                    // Only a result of 1 with a product id records pay_btnshow for that product.
                    if(msg.result==1 && msg.product_id != null){
                        Analytics.trackItemEvent("pay_btnshow", msg.product_id)
                    }
                }
            }
        }
    }
}
