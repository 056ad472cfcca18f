/*
 * Counts hot launches. When a lifecycle owner starts again at least 3000 ms after it stopped, one
 * "counting" event with target_key "hot_launch" is sent to the YF endpoint.
 */
package com.ixtafen.ads

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtafen.sdkx.EventEndPoint

internal class LifecycleObserver: LifecycleEventObserver {
    /**
     * Long.MAX_VALUE means no stop is recorded, so the elapsed difference is negative. The first
     * start, and any start right after a counted one, sends nothing.
     */
    private var hideTime = Long.MAX_VALUE

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_START -> {
                // elapsedRealtime keeps counting through deep sleep, so time with the device
                // asleep counts toward the 3000 ms.
                if (SystemClock.elapsedRealtime() - hideTime >= 3000) {
                    hideTime = Long.MAX_VALUE
                    SdkX.trackEvent(
                        EventEndPoint.YF,
                        "counting",
                        mapOf("target_key" to "hot_launch")
                    )
                }
            }

            Lifecycle.Event.ON_STOP -> {
                hideTime = SystemClock.elapsedRealtime()
            }

            else -> {}
        }
    }

}
