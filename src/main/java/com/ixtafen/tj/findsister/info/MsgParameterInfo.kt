/*
 * Key string with optional context text, null by default.
 */
package com.ixtafen.tj.findsister.info

class MsgParameterInfo {
    var key = ""
    var context: String? = null
}
