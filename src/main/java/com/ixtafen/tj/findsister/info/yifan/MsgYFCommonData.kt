/*
 * Reads an area id, a scene id and a position, in that order, from the native stream; a missing
 * scene id becomes an empty string.
 */
package com.ixtafen.tj.findsister.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFCommonData : NativeData {
    var area_id = 0;
    var scene_id = "";
    var pos = 0;
    override fun writer(writer: NativeDataWriter) {
    }

    override fun reader(reader: NativeDataReader) {
        area_id = reader.readInt()
        scene_id = reader.readString()?:""
        pos = reader.readInt();
    }
}
