/*
 * Immutable pair of a level number and a tag string.
 */
package com.ixtafen.tj.findsister.info

class AdHistoryInfo(val levelNum:Int,val tag:String)
