package app.ads

import android.text.style.URLSpan
import com.ixtafen.ads.UtilsShow2Item

/**
 * Pairs a URLSpan with its url. Any other input throws ClassCastException.
 */
object UrlSpanMapper : (Any?) -> Any? {
    override fun invoke(span: Any?): Any? {
        return UtilsShow2Item(
            span as URLSpan,
            (span as URLSpan).url,
        )
    }
}
