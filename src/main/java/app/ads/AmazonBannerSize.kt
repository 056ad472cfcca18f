/*
 * Holds an Amazon DTBAdSize for the given slot, sized from MAX's leaderboard dimensions when
 * isLeaderBoard is true and from the standard banner otherwise.
 */
package app.ads

import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat

class AmazonBannerSize(slotId: String, isLeaderBoard: Boolean) {
        val adSize =
            (if (isLeaderBoard) MaxAdFormat.LEADER else MaxAdFormat.BANNER)
                .size.run {
                    DTBAdSize(
                        width,
                        height,
                        slotId
                    )
                }
    }
