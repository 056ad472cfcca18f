/*
 * Task that decodes a message's raw bytes as a UTF-8 URI and opens it with a view intent from the
 * receiver's activity.
 */
package com.ixtafen.tj.findsister.receiver

import android.content.Intent
import android.net.Uri
import com.ew.unity.android.MessageFlow
import kotlin.text.Charsets

class OpenUrlTask(private val message: MessageFlow.Message, private val receiver: SysReceiver) :()->Unit{
    override fun invoke() {
        message.rawData?.let { rawData ->
            try {
                // Any exception from parsing or starting the activity is caught and ignored.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String(rawData, Charsets.UTF_8)))
                receiver.activity.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

}
