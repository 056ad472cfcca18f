/*
 * Turns an ARGB int into "#rrggbb" by dropping alpha and left-padding the hex digits with zeros;
 * 0xFF00FF00 gives "ff00", which becomes "#00ff00".
 */
package com.ixtafen.policy.util

internal object PolicyColorUtil {
    fun transferColor(color: Int): String {
        val builder = StringBuilder().append('#')
        val colorString = (0xffffff and color).toString(16)
        if (colorString.length < 6) {
            for (i in 0 until 6 - colorString.length) {
                builder.append(0)
            }
        }
        return builder.append(colorString).toString()
    }
}
