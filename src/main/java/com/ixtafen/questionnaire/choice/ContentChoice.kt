/*
 * Adds an optional content string to a choice, parceled after the checked byte with a null flag.
 */
package com.ixtafen.questionnaire.choice

import android.os.Parcel
import org.json.JSONObject

abstract class ContentChoice: Choice {

    var content: String? = null

    constructor(): super()
    constructor(parcel: Parcel) : super(parcel) {
        content = readNullableString(parcel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        writeNullableString(parcel, content)
    }

    final override fun toJson2(): JSONObject {
        return super.toJson2().apply {
            // With null content, org.json's put removes the key, leaving only "isChecked".
            put("content", content)
        }
    }
}
