/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String). Typed
 * readers fall back to a default when a value is absent or cannot be parsed.
 */
package com.ixtafen.config.util

object ConfigSystemProperty {
    fun getProperty(key: String): String?{
        try {
            val method = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
            method?.isAccessible = true
            // Because get is static, invoke takes a null receiver; any failure is printed and the
            // method returns null.
            return (method?.invoke(null, key))?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun getBoolProperty(key: String, def: Boolean = false): Boolean{
        try {
            val property = getProperty(key)
            if (property != null) {
                // parseBoolean gives true only for "true", in any letter case; any other non-null
                // text gives false, not def.
                return java.lang.Boolean.parseBoolean(property)
            }
        } catch (e: Exception) {
        }
        return def
    }
    fun getFloatProperty(key: String, def: Float = 0f): Float {
        try {
            return java.lang.Float.parseFloat(
                getProperty(key)
            )
        } catch (e: Exception) {
        }
        return def
    }
    fun getIntProperty(key: String, def: Int = 0): Int {
        try {
            // A null result throws at !!, and non-numeric text throws in toInt; both cases return
            // def.
            return getProperty(key)!!.toInt()
        } catch (e: Exception) {
        }
        return def
    }
}
