/*
 * A default string value plus a list of candidate values.
 */
package com.ixtafen.config.bean

data class IxtafenParam(val defaultValue: String, val values: ArrayList<IxtafenParamValue>)
