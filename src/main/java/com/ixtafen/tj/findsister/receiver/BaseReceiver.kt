/*
 * Base for MessageFlow callbacks bound to a MainActivity. Subclasses get helpers that run work on
 * the activity's UI thread or through activity.runOnFixThread, and an empty onReceived that they
 * extend.
 */
package com.ixtafen.tj.findsister.receiver

import com.ew.unity.android.MessageFlow
import com.ixtafen.tj.findsister.MainActivity

abstract class BaseReceiver(val activity: MainActivity) : MessageFlow.MessageCallback{
    fun runOnUiThread(function: () -> Unit) {
        activity.runOnUiThread { function.invoke() }
    }

    fun runOnFixThread(function: () -> Unit) {
        activity.runOnFixThread{
           function.invoke()
        }
    }

    /**
     * Does nothing by default; subclasses call super first and then switch on msgId.
     */
    override fun onReceived(msg: MessageFlow.Message) {

    }

    companion object

}
