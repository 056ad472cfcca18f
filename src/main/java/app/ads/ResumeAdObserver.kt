/*
 * An interstitial that shows itself when the app returns to the foreground: it observes the
 * process lifecycle, starts a load on the first stop, and on each resume after a stop calls show
 * unless SdkX.skipNextAutoShow asks to skip once.
 */
package app.ads

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.ixtafen.sdkx.WrapAdListener

internal class ResumeAdObserver(
    activity: Activity,
    adUnitId: String,
    listener: WrapAdListener
) : MaxInterstitialAdapter(activity, adUnitId, listener), LifecycleEventObserver {

    private var wasStopped = false
    private var reloadScheduled = false

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (wasStopped) {
                    if (SdkX.skipNextAutoShow) {
                        SdkX.skipNextAutoShow = false
                    } else {
                        show(null)
                    }
                }
                wasStopped = false
            }
            Lifecycle.Event.ON_STOP -> {
                wasStopped = true
                if (!reloadScheduled) {
                    reloadScheduled = true
                    // reloadScheduled is never reset, so only the first stop queues a load; later
                    // loads come from the listener after each close or failure.
                    SdkX.pendingExecutor.execute { interstitialAd.loadAd() }
                }
            }

            else -> {}
        }
    }
}
