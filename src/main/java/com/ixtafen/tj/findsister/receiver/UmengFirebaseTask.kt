/*
 * Task that parses a JSON string into UmengMsg and logs its event and data to Firebase through
 * IxtafenEvent with the receiver's activity. Data that is not a string map is sent as an empty
 * map.
 */
package com.ixtafen.tj.findsister.receiver

import com.ixtafen.lib.event.IxtafenEvent
import com.ixtafen.tj.findsister.CacheContext
import com.ixtafen.tj.findsister.info.UmengMsg
import com.google.gson.reflect.TypeToken

class UmengFirebaseTask(private val json: String, private val receiver: EventReceiver) : () -> Unit {
    override fun invoke() {
        val umengMsg = CacheContext.gson.fromJson<UmengMsg>(json, object : TypeToken<UmengMsg>() {}.type)
        umengMsg?.also {
            IxtafenEvent.eventFirebase(
                receiver.activity, it.event, it.data as? Map<String, String> ?: emptyMap()
            )
        }
    }

}
