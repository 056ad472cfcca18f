/*
 * Re-shows a banner when the shared flag is set, the result is FAIL and the banner already has a
 * view; the show runs on the activity's UI thread.
 */
package app.ads

import com.ixtafen.sdkx.AdResult
import kotlin.jvm.internal.Ref

internal class AdResultHandler(
    private val state: Ref.BooleanRef,
    private val bannerAd: BannerAd2
) : (AdResult) -> Unit {
    override fun invoke(result: AdResult) {
        if (state.element && result == AdResult.FAIL && bannerAd.view != null) {
            bannerAd.activity.runOnUiThread { bannerAd.show(null) }
        }
    }
}
