/*
 * Mutable record of a state code, page, level and uid.
 */
package com.ixtafen.tj.findsister.info

class MsgDeepIns {
    var state = 0
    var pageName = ""
    var levelName = ""
    var uid = ""
}
