/*
 * Reads a key, a string value and a type tag, in that order, from the native stream. It then
 * exposes the value as obj, parsed to an Int for any tag other than "string".
 */
package com.ixtafen.tj.findsister.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgKeyValueNativeData : NativeData {
    var key = ""
    var value = ""
    var type = "string"
    var obj: Any? = null

    override fun writer(writer: NativeDataWriter) {

    }

    override fun reader(reader: NativeDataReader) {
        key = reader.readString()?:""
        value = reader.readString()?:""
        type = reader.readString() ?: "string"
        if (type == "string") {
            obj = value
        } else {
            try {
                // A value that is not a number, such as "abc", falls back to the raw string, so
                // obj is a String or an Int after reader runs.
                obj = Integer.parseInt(value)
            } catch (e: Exception) {
                e.printStackTrace()
                obj = value
            }
        }
    }
}
