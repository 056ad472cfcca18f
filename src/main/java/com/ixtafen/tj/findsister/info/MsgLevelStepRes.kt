/*
 * Step counter paired with a read-only stage unique id.
 */
package com.ixtafen.tj.findsister.info

class MsgLevelStepRes {
    val stage_unique_id: String = ""
    var step =0
}
