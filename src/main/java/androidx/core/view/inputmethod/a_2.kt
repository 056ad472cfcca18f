package androidx.core.view.inputmethod

import android.net.Uri
import android.os.Bundle
import android.view.Display
import android.view.View
import android.webkit.WebView
import adunit.NetworkAdUnitValues
import androidx.arch.core.util.Function
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import cache.CacheTypeValues
import com.amazon.aps.ads.Aps
import com.amazon.aps.ads.listeners.ApsInitializationListener
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.amazon.aps.shared.util.ApsResult
import com.amazon.device.ads.AdRegistration
import com.applovin.impl.fi
import com.applovin.impl.tl
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.adapter.MaxAdapter
import com.explorestack.protobuf.adcom.Context
import com.facebook.login.LoginClient
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface
import concurrency.BackgroundExecutors
import io.bidmachine.AdRequest
import io.bidmachine.AdsType
import io.bidmachine.BidMachine
import io.bidmachine.BidMachineFetcher
import io.bidmachine.Executable
import io.bidmachine.NetworkAdUnit
import io.bidmachine.ads.networks.gam_dynamic.WaterfallLoader
import io.bidmachine.internal.utils.visibility.VisibilityTrackerImpl
import io.bidmachine.l1
import io.bidmachine.media3.common.MediaMetadata
import io.bidmachine.media3.common.Player
import io.bidmachine.media3.exoplayer.trackselection.ExoTrackSelection
import io.bidmachine.media3.exoplayer.trackselection.RandomTrackSelection
import io.bidmachine.media3.exoplayer.trackselection.TrackSelectionUtil
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.protobuf.sdk.ContextualData
import io.bidmachine.utils.lazy.LazyValue
import io.bidmachine.y0
import app.ads.MaxRewardedAdWrapper
import media.MediaHolder
import app.questionnaire2.VolumeController

/**
 * target holds the object each callback works on. Most methods cast it to one fixed type, so a
 * target of the wrong type only fails with ClassCastException when that callback fires. kind
 * matters only in methods that branch on it.
 */
class a_2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : InputConnectionCompat.OnCommitContentListener,
    ApsAsyncUtil.ApsExecutionListener<Any?>,
    MaxAdapter.OnCompletionListener,
    Function<Any?, Any?>,
    MaxAdRequestListener,
    OnFailureListener,
    VolumeController.Listener,
    LoginClient.c_2,
    ListenerSet.Event<Any?>,
    VideoFrameReleaseHelper.DisplayHelper.Listener,
    Continuation<Any?, Any?>,
    SuccessContinuation<Void?, Any?>,
    WebViewCompat.WebMessageListener,
    LazyValue<Any?>,
    Executable<Any?>,
    io.bidmachine.media3.common.util.ListenerSet.Event<Any?>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory {

    override fun onAdRequestStarted(adUnitId: String) {
        // The listener receives a copy of adData carrying the adUnitId of this request.
        val wrapper = target as MaxRewardedAdWrapper
        wrapper.listener2.onAdRequest(
            wrapper.adData.copy(adUnitId = adUnitId)
        )
    }

    /**
     * Every failure maps to false, and the exception itself is not forwarded.
     */
    override fun onFailure(exception: Exception) {
        @Suppress("UNCHECKED_CAST")
        val onResult = target as (Boolean) -> Unit
        onResult.invoke(false)
    }

    /**
     * This forwards the task outcome to the completion source. The try variants return false
     * instead of throwing when the source has already completed.
     */
    override fun then(task: Task<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val src = target as TaskCompletionSource<Any?>
        val executor = BackgroundExecutors.executor
        if (task.isSuccessful) {
            src.trySetResult(task.result)
        } else {
            val exception: java.lang.Exception? = task.exception
            // A failed task with no exception, such as a cancelled one, leaves the source
            // uncompleted.
            if (exception != null) {
                src.trySetException(exception)
            }
        }
        // The continuation's own result is always null, so callers should wait on the completion
        // source instead.
        return null
    }

    /**
     * Kind 3 treats target as a Function. Any other kind treats it as a
     * com.applovin.impl.sdk.ad.b_2.
     */
    override fun apply(p0: Any?): Any? {
        when (this.kind) {
            3 -> return com.applovin.impl.sdk.ad.b_2.C(
                target as Function<*, *>?,
                p0 as tl?
            )
            else -> return com.applovin.impl.sdk.ad.b_2.X(
                target as com.applovin.impl.sdk.ad.b_2?,
                p0 as tl?
            )
        }
    }

    override fun createAdaptiveTrackSelection(
        definition: ExoTrackSelection.Definition
    ): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(
            target as RandomTrackSelection.Factory,
            definition
        )
    }

    /**
     * Kinds 16, 17 and 18 have their own branches. Any other kind passes p0 to the impression data
     * builder untyped.
     */
    override fun execute(p0: Any?) {
        when (this.kind) {
            16 -> {
                (target as Context.Device.Builder).setUa(p0 as String?)
                return
            }

            17 -> {
                (target as y0.d_2).onLoadFromRemoteFailed(p0 as y0.b_2?)
                return
            }

            18 -> {
                l1.b(target as ContextualData.Builder?, p0 as AdsType?)
                return
            }

            else -> {
                l1.c(target as ContextualData.ImpressionData.Builder?, p0)
                return
            }
        }
    }

    /**
     * Kinds 14, 15 and 20 to 23 have their own branches. Any other kind expects target to be a
     * String.
     */
    override fun get(): Any? {
        when (this.kind) {
            14 -> return BidMachine.c(target as Boolean?)
            15 -> return BidMachineFetcher.c(target as AdRequest?)
            20 -> return CacheTypeValues.of(target as Rendering.CacheType?)
            21 -> return NetworkAdUnitValues.of(target as NetworkAdUnit?)
            22 -> return io.bidmachine.ads.networks.gam_dynamic.a_2.d(
                target as io.bidmachine.ads.networks.gam_dynamic.a_2?
            )
            23 -> return WaterfallLoader.a(target as WaterfallLoader?)
            else -> return VisibilityTrackerImpl.d(target as String?)
        }
    }

    /**
     * Kind 9 uses the exoplayer2 collector and kinds 25 to 27 use bidmachine player listeners. Any
     * other kind uses the bidmachine analytics collector.
     */
    override fun invoke(p0: Any?) {
        when (this.kind) {
            9 -> DefaultAnalyticsCollector.r(
                target as AnalyticsListener.EventTime?,
                p0 as AnalyticsListener?
            )

            25 -> io.bidmachine.media3.exoplayer.a_2.q(
                target as MediaHolder?,
                p0 as Player.Listener?
            )

            26 -> io.bidmachine.media3.exoplayer.a_2.v(
                target as MediaMetadata?,
                p0 as Player.Listener?
            )

            27 -> io.bidmachine.media3.exoplayer.a_2.c_2.b(
                target as io.bidmachine.media3.exoplayer.a_2.c_2?,
                p0 as Player.Listener?
            )

            else -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.F(
                target as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime?,
                p0 as io.bidmachine.media3.exoplayer.analytics.AnalyticsListener?
            )
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // This returns whatever InputConnectionCompat.a decides for the target view.
        return InputConnectionCompat.a(
            target as View,
            inputContentInfo,
            flags,
            opts
        )
    }

    override fun onCompletion(
        status: MaxAdapter.InitializationStatus?,
        error: String?
    ) {
        com.applovin.impl.mediation.e_2.b(
            target as fi,
            status,
            error
        )
    }

    override fun onDefaultDisplayChanged(defaultDisplay: Display?) {
        VideoFrameReleaseHelper.a(
            target as VideoFrameReleaseHelper,
            defaultDisplay
        )
    }

    override fun onExecutionCompleted(result: ApsResult?, value: Any?) {
        Aps.b(
            target as ApsInitializationListener,
            result,
            value as AdRegistration?
        )
    }

    override fun onPostMessage(
        webView: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        jsReplyProxy: JavaScriptReplyProxy
    ) {
        (target as WebViewBridgeInterface).onHandleInvocation(
            webView,
            message,
            sourceOrigin,
            isMainFrame,
            jsReplyProxy
        )
    }

    /**
     * result is always null because the preceding task is typed Void.
     */
    override fun then(result: Void?): Task<Any?> {
        return FirebaseRemoteConfig.f(
            target as FirebaseRemoteConfig?,
            result
        )
    }
}
