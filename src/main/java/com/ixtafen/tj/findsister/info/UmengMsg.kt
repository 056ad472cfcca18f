/*
 * Event name with a nullable map of string values.
 */
package com.ixtafen.tj.findsister.info

class UmengMsg {
    var event = ""
    var data: Map<String,String>? = mutableMapOf()
}
