/*
 * Supplies the ad object for the inherited createAd hook by building an AppnextMaxSmallBanner; if
 * construction throws, the throwable goes to a_2.a and construction is tried once more.
 */
package com.applovin.mediation.adapters

import android.content.Context
import com.appnext.banners.e
import com.appnext.core.Ad
import com.appnext.base.a_2

class AppnextMaxBannerAdapter : e() {
    override fun createAd(context: Context?, placementID: String?): Ad {
        try {
            return AppnextMaxSmallBanner(context, placementID)
        } catch (th: Throwable) {
            a_2.a("AppnextMaxBannerAdapter\$createAd", th)
            return AppnextMaxSmallBanner(context, placementID)
        }
    }

}
