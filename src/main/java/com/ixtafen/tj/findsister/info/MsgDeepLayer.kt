/*
 * Layer and target fields with before and after values and tool strings.
 */
package com.ixtafen.tj.findsister.info

//埋计
class MsgDeepLayer {
    val layer = ""
    val target_id = ""
    var target_sub_id = ""
    var value_before = 0
    var value_after = 0
    val key = ""
    var use_tools = ""
    var gain_tools = ""
}
