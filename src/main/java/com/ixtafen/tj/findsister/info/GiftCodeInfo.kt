/*
 * Read-only code, end date and rewards map, all starting empty.
 */
package com.ixtafen.tj.findsister.info

class GiftCodeInfo {
    val rewards: Map<String,Int> = mutableMapOf()
    val code = ""
    val endDate = ""
}
