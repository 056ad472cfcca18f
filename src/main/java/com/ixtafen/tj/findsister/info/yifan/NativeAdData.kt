/*
 * Reads a native ad id, a px string and a scene id, in that order; missing strings become empty,
 * and the read always replaces the default 31.
 */
package com.ixtafen.tj.findsister.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class NativeAdData : NativeData {
    var nativeAdId = ""
    var px = ""
    var huaweiSceneId = 31

    override fun writer(writer: NativeDataWriter) {

    }

    override fun reader(reader: NativeDataReader) {
        nativeAdId = reader.readString() ?: ""
        px = reader.readString() ?: ""
        huaweiSceneId = reader.readInt()
    }
}
