/*
 * Mutable code string with a map of string keys to integer rewards.
 */
package com.ixtafen.tj.findsister.info

class CdkConfig{
    var code = ""
    var rewards: Map<String,Int> = mutableMapOf()
}
