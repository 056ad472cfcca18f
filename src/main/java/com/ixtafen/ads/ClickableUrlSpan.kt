/*
 * Makes a link tap open the privacy policy or terms screen instead of following the link, choosing
 * by the wrapped span's url and ignoring rapid repeat taps.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.SystemClock
import android.text.style.URLSpan
import android.view.View

class ClickableUrlSpan(private val span: URLSpan, url: String?): URLSpan(url) {
    var lastClickTime = 0L
    override fun onClick(widget: View) {
        // A tap less than 500 ms after the last handled tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            (widget.context as? Activity)?.let { activity ->
                if (span.url.endsWith("private")) {
                    SdkX.showPrivatePolicy(activity)
                } else {
                    SdkX.showTerms(activity)
                }
            }?: showDialog(widget.context, span.url.endsWith("private"))
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}
