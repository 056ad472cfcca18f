/*
 * Success listener that only writes a log line; its argument is ignored.
 */
package app.startup

import com.ixtafen.lib.log.IxtafenLog

object LogSuccessCallback : (Void?) -> Unit {
        override fun invoke(p1: Void?) {
            IxtafenLog.i("addOnSuccessListener")
        }
    }
