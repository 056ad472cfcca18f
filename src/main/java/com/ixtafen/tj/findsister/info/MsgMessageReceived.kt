/*
 * Gets its fields from native data through reader, which reads five values in a fixed order;
 * writer writes nothing.
 */
package com.ixtafen.tj.findsister.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgMessageReceived : NativeData {
    var eventId: String = ""
    /**
     * 是否有效
     */
    var vaild:Boolean = true
    /**
     * 事件结束时间戳
     */
    var endSeconds:Long = 0;

    var des:String = "";
    var subInfos:IntArray = intArrayOf()
    /**
     * Values are read sequentially, so this order is fixed; null strings fall back to "emptyEvent"
     * or empty, and a null array becomes empty.
     */
    override fun reader(reader: NativeDataReader) {
        eventId = reader.readString() ?: "emptyEvent"
        vaild = reader.readBoolean()
        endSeconds = reader.readLong()
        des = reader.readString() ?: ""
        subInfos = reader.readIntArray() ?: intArrayOf()
    }

    override fun writer(writer: NativeDataWriter) {

    }
}
