package androidx.media3.exoplayer.analytics

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.webkit.WebView

import androidx.arch.core.util.Function
import androidx.media3.common.util.ListenerSet
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.exoplayer.offline.ProgressiveDownloader
import androidx.media3.exoplayer.video.VideoFrameReleaseHelper
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat

import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.tl
import com.applovin.mediation.MaxAdRequestListener
import com.explorestack.protobuf.adcom.Context
import com.ixtafen.sdkx.EventEndPoint
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface

import io.bidmachine.Executable
import io.bidmachine.NetworkAdUnit
import io.bidmachine.ads.networks.gam.InternalGAMAd
import io.bidmachine.ads.networks.gam_dynamic.InternalAd
import io.bidmachine.media3.common.AudioAttributes
import io.bidmachine.media3.common.Player
import io.bidmachine.media3.common.SimpleBasePlayer
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.protobuf.sdk.App
import io.bidmachine.protobuf.sdk.ContextualData
import io.bidmachine.utils.lazy.LazyValue

import ads.MaxAdController
import ads.MaxAdLoader
import app.ads.SdkX
import app.ads.SdkXManager

import adunits.AdUnitLookup

import cache.CacheSelector

import deferred.ComponentProvider
import deferred.DeferredComponent

import futures.AsyncTransform
import futures.PendingResult

import locking.SectionGuard

import nativecrash.NativeComponent
import nativecrash.NativeComponentProxy

import scheduling.StartupRescheduler

import sessions.SessionEvent
import sessions.SessionEvents

import transform.PayloadTransformer

/**
 * Callback whose work is selected by [b]; [c] is the value it was created with.
 */
class g0_2(@JvmField val c: Any?, @JvmField val b: Int) : ListenerSet.Event<Any?>, CacheWriter.ProgressListener,
    VideoFrameReleaseHelper.DisplayHelper.Listener, DTBMRAIDCloseButtonListener, Function<Any?, Any?>,
    MaxAdRequestListener, OnAttributionChangedListener, com.elvovia.ad.internal.view.a_2,
    SectionGuard.Section<Any?>, TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    DeferredComponent.AvailabilityHandler<Any?>, Continuation<Any?, Any?>, PayloadTransformer<Any?, Any?>,
    WebViewCompat.WebMessageListener, Executable<Any?>, LazyValue<Any?>, AsyncTransform<Any, Any?>,
    io.bidmachine.media3.common.util.ListenerSet.Event<Any?> {

    /**
     * Kinds 4 and 5 forward to ad helpers. Every other kind treats the input as a SessionEvent.
     */
    override fun apply(o: Any?): Any? {
        when (b) {
            4 -> return com.applovin.impl.sdk.ad.b_2.R(c as com.applovin.impl.sdk.ad.b_2?, o as tl?)
            5 -> return AppLovinNativeAdImpl.c(c as AppLovinNativeAdImpl?, o as tl?)
            else -> {
                // Encodes the event once, then both logs it and returns it as UTF-8 bytes.
                val event = o as SessionEvent?
                val encoded: String = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                Log.d("EventGDTLogger", "Session Event: $encoded")
                return encoded.toByteArray(Charsets.UTF_8)
            }
        }
    }

    /**
     * c must be a NativeComponentProxy. The provided component replaces whatever the reference
     * held before.
     */
    override fun onAvailable(provider: ComponentProvider<Any?>) {
        val proxy = c as NativeComponentProxy
        // 3 is Log.DEBUG, so the message is logged only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        proxy.componentRef.set(provider.get() as NativeComponent?)
    }

    /**
     * Reschedules every active context in the store, one call per context.
     */
    override fun execute(): Any? {
        val rescheduler = c as StartupRescheduler
        for (context in rescheduler.store.activeContexts()) {
            rescheduler.scheduler.schedule(context, 1)
        }
        // Returns null because Executable requires a result and there is none to give.
        return null
    }

    /**
     * The optional callback always runs first, whether or not SdkX is ready.
     */
    override fun onAttributionChanged(attribution: AdjustAttribution) {
        val callback = c as ((AdjustAttribution) -> Unit)?
        if (callback != null) {
            callback.invoke(attribution)
        }
        // Before SdkX is initialized, the attribution is only stored for later and no user
        // property is sent.
        if (SdkX.initialized) {
            // An empty or null tracker name is not sent.
            if (!TextUtils.isEmpty(attribution.trackerName)) {
                SdkXManager.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", attribution.trackerName)
            }
        } else {
            SdkX.trackerAttribution = attribution
        }
    }

    /**
     * Kind 6 reports through a MaxAdLoader, and every other kind through a MaxAdController.
     */
    override fun onAdRequestStarted(adUnitId: String) {
        // Reports a copy of the ad with only its ad unit id replaced
        when (b) {
            6 -> {
                val loader = c as MaxAdLoader
                loader.listener.onAdRequest(loader.ad.copy(adUnitId = adUnitId))
            }
            else -> {
                val controller = c as MaxAdController
                controller.listener.onAdRequest(controller.ad.copy(adUnitId = adUnitId))
            }
        }
    }

    override fun a(x: Float, y: Float) {
        (c as com.elvovia.ad.internal.layouter.e_2).b(x, y)
    }

    override fun apply(o: Any): PendingResult<Any?>? {
        return SimpleBasePlayer.d(c as PendingResult<Any?>?, o)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(c as RandomTrackSelection.Factory?, definition)
    }

    /**
     * Kinds 19 and 20 set a field on their builder. Any other kind sets the store category on an
     * App.Builder.
     */
    override fun execute(o: Any?) {
        when (b) {
            19 -> (c as Context.Device.Builder).setModel(o as String?)
            20 -> (c as ContextualData.Builder).setData(o as ContextualData.ImpressionData.Builder?)
            else -> (c as App.Builder).setStorecat(o as String?)
        }
    }

    /**
     * Kinds 22 to 25 have their own source. Any other kind reads from the gam_dynamic helper.
     */
    override fun get(): Any? {
        return when (b) {
            22 -> CacheSelector.forType(c as Rendering.CacheType?)
            23 -> InternalGAMAd.a(c as InternalGAMAd?)
            24 -> AdUnitLookup.resolve(c as NetworkAdUnit?)
            25 -> InternalAd.f(c as InternalAd?)
            else -> io.bidmachine.ads.networks.gam_dynamic.a_2.e(c as io.bidmachine.ads.networks.gam_dynamic.a_2?)
        }
    }

    /**
     * Kind 0 forwards analytics events and kind 28 forwards player events. Any other kind treats c
     * as AudioAttributes.
     */
    override fun invoke(listener: Any?) {
        when (b) {
            0 -> DefaultAnalyticsCollector.A(c as AnalyticsListener.EventTime?, listener as AnalyticsListener?)
            28 -> io.bidmachine.media3.exoplayer.a_2.a(
                c as io.bidmachine.media3.exoplayer.a_2?,
                listener as Player.Listener?
            )
            else -> io.bidmachine.media3.exoplayer.a_2.x(c as AudioAttributes?, listener as Player.Listener?)
        }
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        VideoFrameReleaseHelper.a(c as VideoFrameReleaseHelper?, display)
    }

    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy
    ) {
        (c as WebViewBridgeInterface).onHandleCallback(view, message, sourceOrigin, isMainFrame, replyProxy)
    }

    override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
        ProgressiveDownloader.a(c as ProgressiveDownloader?, requestLength, bytesCached, newBytesCached)
    }

    override fun then(task: Task<Any?>): Any? {
        return FirebaseRemoteConfig.i(c as FirebaseRemoteConfig?, task)
    }

    override fun useCustomButtonUpdated() {
        ApsInterstitialActivity.a(c as ApsInterstitialActivity?)
    }
}
