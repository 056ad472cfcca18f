/*
 * Task that logs a Unity error, decoding the message's raw bytes as UTF-8, only in debug builds;
 * null raw data logs nothing.
 */
package com.ixtafen.tj.findsister.receiver

import com.ew.unity.android.MessageFlow
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.log.IxtafenLog
import kotlin.text.Charsets

class LogUnityErrorTask(private val message: MessageFlow.Message):()->Unit{
    override fun invoke() {
        message.rawData?.run {
            if (IxtafenCore.isDebug()){
                IxtafenLog.e("Unity发生错误："+String(this, Charsets.UTF_8))
            }
        }
    }

}
