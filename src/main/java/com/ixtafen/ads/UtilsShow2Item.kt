/*
 * Link span that replaces the default URL handling. A click goes to SdkXManager's policy or terms
 * screen, or to SdkX.postInit when the view's context is not an Activity.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.SystemClock
import android.text.style.URLSpan
import android.view.View
import app.ads.SdkX
import app.ads.SdkXManager

/**
 * A policy-dialog link that opens SdkX's own policy or terms page. Clicks less than 500 ms apart
 * are ignored; a url ending in "private" opens the policy, any other the terms.
 */
class UtilsShow2Item(private val span: URLSpan, url: String?) : URLSpan(url) {
    /**
     * Kept per span; starting at 0 lets the first click through.
     */
    var lastClickTime = 0L

    override fun onClick(widget: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            val isPrivate = span.url.endsWith("private")
            (widget.context as? Activity)?.let { activity ->
                if (isPrivate) {
                    SdkXManager.showPrivatePolicy(activity)
                } else {
                    SdkXManager.showTerms(activity)
                }
            } ?: SdkX.postInit(widget.context, isPrivate)
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}
