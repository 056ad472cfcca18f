package app.ads

import android.text.style.URLSpan
import com.ixtafen.ads.UtilsShow2Item

/**
 * Pairs a URLSpan with its url.
 */
object UrlSpanMapper : (URLSpan) -> URLSpan {
    override fun invoke(span: URLSpan): URLSpan {
        return UtilsShow2Item(
            span,
            span.url,
        )
    }
}
