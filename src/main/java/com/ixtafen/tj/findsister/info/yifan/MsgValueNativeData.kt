/*
 * Reads one typed entry as five fields in a fixed order, and value picks the field to return from
 * the type code.
 */
package com.ixtafen.tj.findsister.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgValueNativeData : NativeData {
    var key: String? = null
    var type = -1
    var strValue: String? = null
    var intValue = 0
    var floatValue = 0

    override fun writer(writer: NativeDataWriter) {
    }

    override fun reader(reader: NativeDataReader) {
        // All five fields are read whatever the type, so each entry takes the same reads from the
        // stream.
        key = reader.readString()
        type = reader.readInt()
        strValue = reader.readString()
        intValue = reader.readInt()
        floatValue = reader.readInt()
    }

    val value: Any?
        get() = when (type) {
            0 -> {
                strValue
            }

            1 -> {
                intValue
            }

            2 -> {
                floatValue
            }

            else -> {
                null
            }
        }
}
