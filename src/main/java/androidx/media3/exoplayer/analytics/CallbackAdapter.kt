package androidx.media3.exoplayer.analytics

import ad.card.AdCardManager
import com.ew.unity.android.UnityMessage
import com.ixtafen.tj.findsister.MainActivity

/**
 * One adapter object stands in for many callback interfaces. Each interface method casts target to
 * the type it needs, and kind picks the branch where one interface serves several target types. A
 * target that does not match its kind fails with ClassCastException only when the callback fires,
 * not at construction.
 */
class CallbackAdapter(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : AdCardManager.ResultCallback {

    /**
     * The ad card's availability answer: kind 3 (MainActivity's resume) reports it to Unity.
     */
    override fun onResult2(hasCache: Boolean) = onStatusChanged(hasCache)

    // Reports the state to Unity: 0 when active, 1 otherwise.
    fun onStatusChanged(active: Boolean) {
        when (kind) {
            3 -> {
                // The cast result is unused. It only makes the call throw ClassCastException when
                // kind 3 is paired with a target that is not MainActivity.
                target as MainActivity
                if (active) {
                    UnityMessage.sendMessage(1064, 0, null as String?)
                } else {
                    UnityMessage.sendMessage(1064, 1, null as String?)
                }
            }
        }
    }
}
