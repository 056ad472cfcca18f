/*
 * Counts hot launches: ON_STOP records elapsed realtime, and the next ON_START at least 3000 ms
 * later sends one counting event and resets the mark.
 */
package app.ads

import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.ixtafen.sdkx.EventEndPoint

internal class HotLaunchTracker : LifecycleEventObserver {
    /**
     * MAX_VALUE makes the difference negative, so a start with no recorded stop never counts, and
     * each stop counts at most once.
     */
    private var stoppedAtMillis: Long = Long.MAX_VALUE

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (SystemClock.elapsedRealtime() - stoppedAtMillis >= 3000) {
                    stoppedAtMillis = Long.MAX_VALUE
                    SdkXManager.trackEvent(EventEndPoint.YF, "counting", mapOf("target_key" to "hot_launch"))
                }
            }
            Lifecycle.Event.ON_STOP -> {
                stoppedAtMillis = SystemClock.elapsedRealtime()
            }
            else -> {}
        }
    }
}
