/*
 * Reads a list of MsgValueNativeData records from the native stream and splits it into an event
 * name and a key-to-value parameter map, which callers read once reader has run.
 */
package com.ixtafen.tj.findsister.info.yifan

import android.util.Base64
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgDictNativeData : NativeData {
    var map = mutableMapOf<String, Any>()
    var eventName = ""
    override fun writer(writer: NativeDataWriter) {
        Base64.encodeToString(ByteArray(0), Base64.URL_SAFE)
    }

    override fun reader(reader: NativeDataReader) {
        val eventList = reader.readNativeDataList(MsgValueNativeData::class.java)
        var i = 0
        // The first entry carries the event name, the rest are its parameters
        eventList?.forEach {
            if (i == 0) {
                eventName = it.strValue!!
            } else {
                // Parameters whose type code gives a null value are dropped, and a repeated key
                // keeps its last value.
                it.value?.let { value ->
                    map[it.key!!] = value
                }
            }
            i++
        }
    }
}
