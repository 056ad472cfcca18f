/*
 * Converts a URLSpan into a ClickableUrlSpan with the same url, through one shared instance.
 */
package com.ixtafen.ads

import android.text.style.URLSpan

class UrlSpanWrapper: (URLSpan) -> ClickableUrlSpan {
    override fun invoke(span: URLSpan): ClickableUrlSpan {
        return ClickableUrlSpan(span, span.url)
    }

    companion object {
        val instance = UrlSpanWrapper()
    }
}
