/*
 * Resource record; type, res_id and res_value_keep are not publicly writable.
 */
package com.ixtafen.tj.findsister.info

class MsgDeepRes {
    var type = 0
        private set
    var position = 0
    var key = ""
    var key_sub = ""
    val res_id = ""
    var res_value = ""
    val res_value_keep = ""

}
