package androidx.media3.exoplayer.analytics

import app.ads.MaxInterstitialAdapter
import android.view.View
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.scheduler.RequirementsWatcher
import bridge.UnityBridge
import com.applovin.mediation.MaxAdRequestListener
import com.ew.unity.android.UnityMessage
import com.explorestack.protobuf.adcom.Context
import com.ixtafen.tj.findsister.MainActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.bidmachine.AdRequest
import io.bidmachine.BidMachineFetcher
import io.bidmachine.Executable
import io.bidmachine.TargetingParams
import io.bidmachine.ads.networks.gam.InternalGAMAd
import io.bidmachine.media3.common.FlagSet
import io.bidmachine.media3.common.Player
import io.bidmachine.media3.common.SimpleBasePlayer
import io.bidmachine.media3.common.Tracks
import io.bidmachine.media3.common.util.Consumer
import io.bidmachine.media3.exoplayer.drm.DefaultDrmSession
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener
import io.bidmachine.nativead.view.VideoPlayerActivity
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.protobuf.sdk.App
import io.bidmachine.protobuf.sdk.ContextualData
import io.bidmachine.protobuf.sdk.Session
import io.bidmachine.utils.BMError
import io.bidmachine.utils.lazy.LazyValue
import net.pubnative.lite.sdk.TopicManager
import net.pubnative.lite.sdk.provider.TopicProvider
import rendering.AnchorMapper
import status.StatusMonitor

/**
 * One adapter object stands in for many callback interfaces. Each interface method casts target to
 * the type it needs, and kind picks the branch where one interface serves several target types. A
 * target that does not match its kind fails with ClassCastException only when the callback fires,
 * not at construction.
 */
class CallbackAdapter(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : ListenerSet.Event<Any>,
    RequirementsWatcher.Listener,
    MaxAdRequestListener,
    StatusMonitor.Listener,
    Continuation<Any, Any?>,
    LazyValue<Any?>,
    Executable<Any>,
    io.bidmachine.media3.common.util.ListenerSet.IterationFinishedEvent<Any>,
    io.bidmachine.media3.common.util.ListenerSet.Event<Any>,
    Consumer<Any>,
    TopicProvider.Callback {

    override fun onAdRequestStarted(adUnitId: String) {
        val adapter = target as MaxInterstitialAdapter
        adapter.listener.onAdRequest(adapter.ad.copy(adUnitId = adUnitId))
    }

    /**
     * Forwards the task's outcome into the completion source held as target. A task that neither
     * succeeded nor carries an exception, as with a cancelled task, leaves the source untouched.
     * The return value is always null.
     */
    override fun then(task: Task<Any>): Any? {
        val source = target as TaskCompletionSource<Any>
        if (task.isSuccessful) {
            source.setResult(task.result)
        } else if (task.exception != null) {
            source.setException(task.exception!!)
        }
        return null
    }

    // Reports the state to Unity: 0 when active, 1 otherwise.
    override fun onStatusChanged(active: Boolean) {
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
            else -> {
                target as UnityBridge
                if (active) {
                    UnityMessage.sendMessage(1064, 0, null as String?)
                } else {
                    UnityMessage.sendMessage(1064, 1, null as String?)
                }
            }
        }
    }

    override fun accept(t: Any) {
        DefaultDrmSession.b(target as Exception, t as DrmSessionEventListener.EventDispatcher)
    }

    override fun execute(value: Any) {
        // Kinds 8 to 10 fill protobuf builders. Any other kind treats target as a set of views,
        // where adding a view already present leaves the set unchanged.
        when (kind) {
            8 -> (target as Context.Device.Builder).setHwv(value as String)
            9 -> (target as Session.Context.Builder).addData(value as ContextualData.Builder)
            10 -> TargetingParams.a(target as App.Builder, value as Array<String>)
            else -> (target as MutableSet<View>).add(value as View)
        }
    }

    override fun get(): Any? {
        return when (kind) {
            6 -> AdRequest.c(target as BMError)
            7 -> BidMachineFetcher.b(target as AdRequest)
            11 -> AnchorMapper.map(target as Rendering.Phase.ViewComponent.Layout.Constraint.Anchor)
            12 -> InternalGAMAd.e(target as InternalGAMAd)
            else -> VideoPlayerActivity.a(target as VideoPlayerActivity)
        }
    }

    /**
     * Kind 0 is the analytics event. Every other kind is treated as the Tracks event.
     */
    override fun invoke(listener: Any) {
        when (kind) {
            0 -> DefaultAnalyticsCollector.f0(target as AnalyticsListener.EventTime, listener as AnalyticsListener)
            else -> SimpleBasePlayer.v(target as Tracks, listener as Player.Listener)
        }
    }

    /**
     * This overload ignores kind and always dispatches to SimpleBasePlayer.
     */
    override fun invoke(
        listener: Any,
        eventFlags: FlagSet
    ) {
        SimpleBasePlayer.Y(target as SimpleBasePlayer, listener as Player.Listener, eventFlags)
    }

    override fun onRequirementsStateChanged(
        requirementsWatcher: RequirementsWatcher,
        stopReasons: Int
    ) {
        DownloadManager.b(target as DownloadManager, requirementsWatcher, stopReasons)
    }

    override fun onResult(list: MutableList<Any?>) {
        TopicManager.a(target as TopicManager, list)
    }
}
