package androidx.constraintlayout.core.state

import adevents.AdInterstitialCallback
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView
import androidx.arch.core.util.Function
import androidx.media3.common.Bundleable
import androidx.media3.common.DebugViewProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Timeline
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.ogg.OggExtractor
import androidx.media3.extractor.ts.PsExtractor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import facebook.events.CloudBridgeCredentials
import cloudbridge.CloudBridgeSettingsCallback
import com.applovin.impl.a7_2
import com.applovin.impl.aw
import com.applovin.impl.fe_2
import com.applovin.impl.ii
import com.applovin.impl.j8_2
import com.applovin.impl.ks
import com.applovin.impl.n8_2
import com.applovin.impl.nf_2
import com.applovin.impl.o2_2
import com.applovin.impl.of_2
import com.applovin.impl.ph
import com.applovin.impl.q4_2
import com.applovin.impl.qh
import com.applovin.impl.tl
import com.applovin.impl.wa_2
import com.applovin.impl.z6_2
import com.applovin.impl.z7_2
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.ad.info.AdInfo
import com.facebook.GraphRequest
import com.facebook.internal.f0_2
import com.facebook.internal.m_2
import com.facebook.internal.w
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentContainer
import components.ComponentFactory
import components.RestrictedComponentContainer
import errorreport.ErrorReport
import errorreport.ErrorReportComparator
import errors.ErrorFormatter
import instrument.InstrumentUtility
import app.logs.LogFileFilter
import java.io.File
import java.lang.reflect.Constructor
import org.json.JSONArray
import org.json.JSONException
import app.eventstore.EventDatabase
import sdk.AppContext
import sdk.HttpMethod
import sdk.LoggingBehavior
import sdk.ReportCleanupCallback
import sdk.UserSettings

/**
 * The behaviour of each method that branches on kind depends on that value, and unlisted kinds
 * take the else branch. Methods without a branch ignore kind.
 */
class c_2(
    @JvmField val kind: Int
) : Interpolator,
    DebugViewProvider,
    Bundleable.Creator<Bundleable>,
    Consumer<Any>,
    DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
    ExtractorsFactory,
    Function<Any?, Any?>,
    a7_2.b_2,
    n8_2,
    wa_2.a_2,
    o2_2.a_2,
    q4_2,
    AdInterstitialCallback,
    m_2.a_2,
    EventDatabase.Function<Any?, Any?>,
    ListenerSet.IterationFinishedEvent<Any>,
    ComponentFactory<Any> {

    override fun onAdEvent(info: AdInfo) {
        UnityMessage.sendMessage(1013, 1)
    }

    /**
     * Nothing happens for any kind when enabled is false.
     */
    override fun e(enabled: Boolean) {
        when (this.kind) {
            24 -> if (enabled) {
                val credentials = CloudBridgeCredentials
                val behavior = LoggingBehavior.APP_EVENTS
                try {
                    val callback = CloudBridgeSettingsCallback()
                    // The path is the fixed prefix with the application id appended directly, with
                    // no separator added.
                    val request = GraphRequest(
                        null,
                        "/cloudbridge_settings" + AppContext.applicationId(),
                        null,
                        HttpMethod.GET,
                        callback
                    )
                    val logger = w.d
                    // A non-String tag throws ClassCastException here, and the JSONException
                    // handler does not catch it.
                    CloudBridgeCredentials.tag as String
                    AppContext.isLoggingEnabled(behavior)
                    request.d()
                } catch (e: JSONException) {
                    val logger = w.d
                    CloudBridgeCredentials.tag as String
                    ErrorFormatter.format(e)
                    AppContext.isLoggingEnabled(behavior)
                }
            }
            else -> if (enabled) {
                val appContext = AppContext
                // Reports are gathered only when auto logging is on and f0_2.y() returns false.
                if (UserSettings.isAutoLoggingEnabled() && !f0_2.y()) {
                    val reportDir: File? = InstrumentUtility.reportDir()
                    // A missing report directory gives an empty list, and the send below still
                    // runs with an empty array.
                    val filesSafe: Array<File> = if (reportDir == null) {
                        arrayOf()
                    } else {
                        reportDir.listFiles(LogFileFilter(1))
                    }
                    val logFiles = ArrayList<ErrorReport>()
                    for (file in filesSafe) {
                        val report = ErrorReport(file)
                        // Files whose report lacks a message or a timestamp are skipped and never
                        // passed to the cleanup callback.
                        if (report.message != null && report.timestamp != null) {
                            logFiles.add(report)
                        }
                    }
                    // Sorting happens before the cap so that the cap keeps the leading entries in
                    // comparator order.
                    logFiles.sortWith(ErrorReportComparator(0))
                    // At most 1000 reports are sent in one batch
                    val logArray = JSONArray()
                    var j = 0
                    // With 1500 valid reports, indices 0 to 999 are put and the remaining 500 are
                    // not sent.
                    while (j < logFiles.size && j < 1000) {
                        logArray.put(logFiles[j])
                        ++j
                    }
                    // The callback receives the whole sorted list, including entries past the
                    // first 1000.
                    InstrumentUtility.sendReports("error_reports", logArray, ReportCleanupCallback(logFiles, 1))
                }
            }
        }
    }

    /**
     * Kinds 10, 11, 12, 14 and 27 have their own branches. Every other kind treats input as a
     * Cursor.
     */
    override fun apply(input: Any?): Any? {
        when (this.kind) {
            10 -> return (input as SupportSQLiteDatabase).isReadOnly
            11 -> return (input as SupportSQLiteDatabase).maximumSize
            12 -> return (input as SupportSQLiteStatement).executeInsert()
            14 -> return fe_2.w(input as tl)
            27 -> {
                val cursor = input as Cursor
                val encoding = EventDatabase.DEFAULT_ENCODING
                // This reads column 0 of the next row, which is the first row for a fresh cursor.
                // An empty cursor yields 0L.
                return if (cursor.moveToNext()) cursor.getLong(0) else 0L
            }
            else -> {
                val cursor2 = input as Cursor
                val encoding2 = EventDatabase.DEFAULT_ENCODING
                // This is true when the cursor has at least one row, and the cursor position is
                // not moved.
                return cursor2.count > 0
            }
        }
    }

    /**
     * Kinds 18 and 19 have their own branches. Any other kind uses z7_2.
     */
    override fun a(bundle: Bundle): o2_2 {
        return when (this.kind) {
            18 -> ph.b(bundle)
            19 -> qh.f_2.b(bundle)
            else -> z7_2.c(bundle)
        }
    }

    override fun a_6() {
        ks.a()
    }

    override fun a(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean {
        return nf_2.f(first, second, third, fourth, fifth)
    }

    /**
     * Kind 15 uses ii, and every other kind uses of_2.
     */
    override fun a(): Array<j8_2> {
        return when (this.kind) {
            15 -> ii.c()
            else -> of_2.h()
        }
    }

    override fun a(uri: Uri, headers: Map<String, List<String>>): Array<j8_2> {
        return aw.a(this, uri, headers)
    }

    /**
     * Kind 6 expects a DRM event dispatcher. Any other kind expects a z6_2.a_2.
     */
    override fun accept(value: Any) {
        when (this.kind) {
            6 -> (value as DrmSessionEventListener.EventDispatcher).drmKeysRestored()
            else -> (value as z6_2.a_2).c()
        }
    }

    /**
     * Kind 0 builds the dynamic links component and any other kind builds the sessions component.
     * A container of another type throws ClassCastException.
     */
    override fun create(container: ComponentContainer): Any {
        return when (this.kind) {
            0 -> FirebaseDynamicLinkRegistrar.a(container as RestrictedComponentContainer)
            else -> FirebaseSessionsRegistrar.b(container as RestrictedComponentContainer)
        }
    }

    /**
     * Kind 8 yields the Ogg extractors, and any other kind yields the PS extractors.
     */
    override fun createExtractors(): Array<Extractor> {
        return when (this.kind) {
            8 -> OggExtractor.a()
            else -> PsExtractor.a()
        }
    }

    override fun createExtractors(uri: Uri, headers: Map<String, List<String>>): Array<Extractor> {
        return androidx.media3.extractor.b_2.a(this, uri, headers)
    }

    /**
     * Kinds 2, 3 and 4 restore live configuration, playback parameters and timeline. Any other
     * kind restores a VideoSize.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        return when (this.kind) {
            2 -> MediaItem.LiveConfiguration.a(bundle)
            3 -> PlaybackParameters.a(bundle)
            4 -> Timeline.a(bundle)
            else -> VideoSize.a(bundle)
        }
    }

    override fun getConstructor(): Constructor<out Extractor>? {
        return DefaultExtractorsFactory.a()
    }

    override fun getDebugPreviewSurfaceView(width: Int, height: Int): SurfaceView? {
        return androidx.media3.common.b_2.a(width, height)
    }

    override fun getInterpolation(input: Float): Float {
        return Transition.d(input)
    }

    override fun invoke(listener: Any, flags: FlagSet) {
        DefaultAnalyticsCollector.i0(listener as AnalyticsListener, flags)
    }
}
