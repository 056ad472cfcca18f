package androidx.media3.exoplayer.analytics

/**
 * Holds the value it was created with in [c]; [b] is its kind. Kind 9: the A/B screen's history
 * row (ABTestAdapter.HistoryViewHolder), the host of the row's parameter list.
 */
class g0_2(@JvmField val c: Any?, @JvmField val b: Int)
