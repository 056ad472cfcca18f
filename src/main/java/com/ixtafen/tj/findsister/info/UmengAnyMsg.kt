/*
 * Event name with a map of values of any type.
 */
package com.ixtafen.tj.findsister.info

class UmengAnyMsg {
    var event = ""
    var data: Map<String,Any> = mutableMapOf()
}
