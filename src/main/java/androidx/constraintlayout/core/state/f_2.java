/*
 * Gathers many unrelated single-method callbacks for media, analytics, advertising and
 * component-registration libraries into one class, and the final kind field chooses the branch
 * inside each method that switches on it. Methods without a switch behave the same for every kind.
 * Most methods only cast their argument and forward it to a static helper. The two branches of
 * e(boolean) carry their own control flow: each first checks ExceptionGuard.isCrashing and then
 * routes any Throwable to ExceptionGuard.handleThrowable instead of letting it propagate. The only
 * field is final, so an instance holds no changing state between calls.
 */
package androidx.constraintlayout.core.state;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.arch.core.util.Function;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.Bundleable;
import androidx.media3.common.FlagSet;
import androidx.media3.common.HeartRating;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Rating;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.amr.AmrExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.applovin.impl.aw;
import com.applovin.impl.co;
import com.applovin.impl.d9_2;
import com.applovin.impl.fe_2;
import com.applovin.impl.fo;
import com.applovin.impl.j8_2;
import com.applovin.impl.ki;
import com.applovin.impl.n8_2;
import com.applovin.impl.o2_2;
import com.applovin.impl.sd_2;
import com.applovin.impl.tl;
import com.applovin.impl.tr;
import com.applovin.impl.u;
import com.applovin.impl.ub_2;
import com.facebook.appevents.k_2;
import com.facebook.appevents.l_2;
import com.facebook.internal.f0_2;
import com.facebook.internal.m_2;
import com.facebook.internal.q_2;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.utils.TimeUtils;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.pubmatic.sdk.common.network.POBNetworkHandler;
import com.pubmatic.sdk.common.network.POBNetworkResult;
import com.pubmatic.sdk.crashanalytics.POBCrashReporter;

import app.eventstore.EventDatabase;

import components.ComponentLookup;
import components.InstanceFactory;
import components.QualifiedType;
import components.RestrictedComponentLookup;

import executors.ScheduledExecutorSupplier;

import execution.SafeExecution;

import io.bidmachine.media3.common.MediaMetadata;
import io.bidmachine.media3.common.TrackSelectionParameters;
import io.bidmachine.media3.common.util.Consumer;
import io.bidmachine.media3.exoplayer.ExoPlaybackException;
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener;
import io.bidmachine.media3.extractor.mp3.Mp3Extractor;
import io.bidmachine.rendering.internal.p_2;
import io.bidmachine.rendering.utils.Executable;

import appcore.AppContext;
import app.analytics4.AdjustTracker;

import mediaextractors.ExtractorDefaults;

import reports.ReportUploadTask;
import reports.ReportUploader;

import safety.ExceptionGuard;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public final class f_2 implements Interpolator, Bundleable.Creator, ListenerSet.Event, ListenerSet.IterationFinishedEvent, ExtractorsFactory, Id3Decoder.FramePredicate, ub_2.b_2, o2_2.a_2, n8_2, Function, OnAttributionChangedListener, m_2.a_2, TimeUtils.TimeCallback, EventDatabase.EventDatabaseListener, com.google.android.exoplayer2.util.ListenerSet.Event, com.google.android.exoplayer2.Bundleable.Creator, com.google.android.exoplayer2.extractor.ExtractorsFactory, POBNetworkHandler.POBNetworkResultListener, io.bidmachine.media3.common.Bundleable.Creator, Consumer, io.bidmachine.media3.extractor.ExtractorsFactory, Executable, InstanceFactory
{

    // Selects which of the bundled implementations each method runs.
    public final int kind;

    /**
     * Any int is accepted, and a value that a method's switch doesn't list runs that method's
     * default branch.
     */
    public f_2(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public void e(final boolean enabled) {
        // The default branch queues a report upload and kind 21 registers a handler; both do
        // nothing when enabled is false.
        switch (this.kind)
        {
            default ->
            {
                if (enabled)
                {
                    final ReportUploader uploader = ReportUploader.INSTANCE;
                    // The upload is skipped while ExceptionGuard.isCrashing reports true for
                    // ReportUploader.
                    if (!ExceptionGuard.isCrashing(ReportUploader.class))
                    {
                        try
                        {
                            try
                            {
                                // The task runs on the shared executor, so this returns before any
                                // upload work. An Exception from execute, such as a rejected task,
                                // is caught by the inner catch, and any other Throwable reaches
                                // the outer one.
                                AppContext.getExecutor().execute(new ReportUploadTask(0));
                            }
                            catch (final Exception ex) {
                                // This catch only reads two static fields and otherwise discards
                                // the exception.
                                final f0_2 utility = f0_2.a;
                                final AppContext sdk = AppContext.INSTANCE;
                            }
                        }
                        catch (final Throwable throwable)
                        {
                            ExceptionGuard.handleThrowable(ReportUploader.class, throwable);
                        }
                    }
                }
            }

            case 21 ->
            {
                // Reading the static field makes sure the class is initialized.
                final AppContext sdk = AppContext.INSTANCE;
                if (enabled)
                {
                    final int flag = l_2.a;
                    // Same guard as the default branch, keyed on l_2 instead of ReportUploader.
                    if (!ExceptionGuard.isCrashing(l_2.class))
                    {
                        try
                        {
                            // The new k_2 is appended to the static list q_2.f before q_2.c() is
                            // called, so the entry is already in the list when that call starts.
                            q_2.f.add(new k_2());
                            q_2.c();
                        }
                        catch (final Throwable throwable)
                        {
                            ExceptionGuard.handleThrowable(l_2.class, throwable);
                        }
                    }
                }
            }
        }
    }

    @Override
    public o2_2 a(final Bundle bundle) {
        // Kinds 11, 14, 15 and 16 each pick a different decoder for the bundle; every other kind
        // falls to u.a_2.b.
        switch (this.kind)
        {
            case 16 -> {
                return sd_2.f_2.b(bundle);
            }

            case 15 -> {
                return ki.c(bundle);
            }
            case 14 -> {
                return fo.b(bundle);
            }
            case 11 -> {
                return co.d(bundle);
            }
            default -> {
                return u.a_2.b(bundle);
            }
        }
    }

    @Override
    public void a(final Object o) {
        // Ignores kind: the argument is cast to the adview b_2 type and passed to tr.d.
        tr.d((com.applovin.impl.adview.b_2) o);
    }

    @Override
    public j8_2[] a() {
        return d9_2.e();
    }

    @Override
    public j8_2[] a(final Uri uri, final Map map) {
        // This factory is passed along with the URI and the map.
        return aw.a(this, uri, map);
    }

    /**
     * Same action for every kind: the argument must be the BidMachine media3 EventDispatcher,
     * which reports restored DRM keys.
     */
    @Override
    public void accept(final Object o) {
        ((DrmSessionEventListener.EventDispatcher) o).drmKeysRestored();
    }

    @Override
    public Object apply_2(final Object o) {
        // Kinds 13, 17 and 18 hand the object to ad helpers. Any other kind treats it as a Cursor
        // and returns the boxed result of moveToNext, which is false once the cursor is past its
        // last row. The default label sits before case 13, but Java still matches 13 to its own
        // case.
        switch (this.kind)
        {
            case 18 -> {
                return com.applovin.impl.sdk.ad.b_2.O((tl) o);
            }

            case 17 -> {
                return com.applovin.impl.sdk.ad.b_2.F((tl) o);
            }
            default -> {
                final Cursor cursor = (Cursor) o;
                return cursor.moveToNext();
            }

            case 13 -> {
                return fe_2.t((tl) o);
            }
        }
    }

    @Override
    public Object create(final ComponentLookup container) {
        // Kind 0 returns the shared ScheduledExecutorSupplier.INSTANCE without reading the
        // container; kind 1 delegates to TransportRegistrar.a and any other kind to
        // FirebaseSessionsRegistrar.e.
        switch (this.kind)
        {
            case 0 -> {
                final QualifiedType<ScheduledExecutorService> qualified = ExecutorsRegistrar.a;
                return ScheduledExecutorSupplier.INSTANCE;
            }

            default -> {
                return FirebaseSessionsRegistrar.e((RestrictedComponentLookup) container);
            }

            case 1 -> {
                return TransportRegistrar.a((RestrictedComponentLookup) container);
            }
        }
    }

    @Override
    public Extractor[] createExtractors_2() {
        // Every kind yields the media3 AMR extractor set.
        return AmrExtractor.a();
    }

    @Override
    public Extractor[] createExtractors_3(final Uri uri, final Map map) {
        return androidx.media3.extractor.b_2.a(this, uri, map);
    }

    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        // Kind 27 yields the MP4 set and any other kind the WAV set.
        switch (this.kind)
        {
            default -> {
                return WavExtractor.a();
            }
            case 27 -> {
                return Mp4Extractor.b();
            }
        }
    }

    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(final Uri uri, final Map map) {
        // Both branches make the same call with this factory, the URI and the map.
        switch (this.kind)
        {
            default -> {
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            }
            case 27 -> {
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            }
        }
    }

    @Override
    public io.bidmachine.media3.extractor.Extractor[] createExtractors() {
        // Kind 6 returns ExtractorDefaults.defaultExtractors, kind 7 the MP3 set and any other
        // kind the WAV set, all built from the BidMachine copy of the media3 extractor classes.
        switch (this.kind)
        {
            case 6 -> {
                return ExtractorDefaults.defaultExtractors();
            }
            default -> {
                return io.bidmachine.media3.extractor.wav.WavExtractor.a();
            }

            case 7 -> {
                return Mp3Extractor.a();
            }
        }
    }

    @Override
    public io.bidmachine.media3.extractor.Extractor[] createExtractors(final Uri uri, final Map map) {
        // Every branch is the same call; the factory instance goes to
        // ExtractorDefaults.createExtractors with the URI and the map.
        switch (this.kind)
        {
            default -> {
                return ExtractorDefaults.createExtractors(this, uri, map);
            }
            case 6 -> {
                return ExtractorDefaults.createExtractors(this, uri, map);
            }
            case 7 -> {
                return ExtractorDefaults.createExtractors(this, uri, map);
            }
        }
    }

    @Override
    public boolean evaluate(final int majorVersion, final int id0, final int id1, final int id2, final int id3) {
        // Acts as an ID3 frame filter that answers the same way for every kind: the major version
        // and the four frame-id bytes go to media3's Mp3Extractor.b, whose boolean decides whether
        // that frame is decoded.
        return androidx.media3.extractor.mp3.Mp3Extractor.b(majorVersion, id0, id1, id2, id3);
    }

    /**
     * For every kind, the argument is cast to p_2 and its f method is called.
     */
    @Override
    public void execute(final Object o) {
        ((p_2) o).f();
    }

    @Override
    public Bundleable fromBundle_2(final Bundle bundle) {
        // Kinds 1 to 4 restore AdGroup, HeartRating, RequestMetadata and Rating respectively; any
        // other kind restores a TrackGroup.
        switch (this.kind)
        {
            default -> {
                return TrackGroup.a(bundle);
            }
            case 1 -> {
                return AdPlaybackState.AdGroup.a(bundle);
            }
            case 2 -> {
                return HeartRating.b(bundle);
            }
            case 3 -> {
                return MediaItem.RequestMetadata.a(bundle);
            }
            case 4 -> {
                return Rating.a(bundle);
            }
        }
    }

    @Override
    public com.google.android.exoplayer2.Bundleable fromBundle_3(final Bundle bundle) {
        // Kind 26 restores an ExoPlayer 2 ClippingConfiguration and any other kind a
        // TrackGroupArray.
        switch (this.kind)
        {
            default -> {
                return TrackGroupArray.a(bundle);
            }
            case 26 -> {
                return com.google.android.exoplayer2.MediaItem.ClippingConfiguration.a(bundle);
            }
        }
    }

    @Override
    public io.bidmachine.media3.common.Bundleable fromBundle(final Bundle bundle) {
        // Kinds 1 to 3 restore AdsConfiguration, MediaMetadata and TrackSelectionParameters from
        // the BidMachine media3 classes; any other kind reads the bundle as an
        // ExoPlaybackException.
        switch (this.kind)
        {
            default -> {
                return ExoPlaybackException.a(bundle);
            }
            case 1 -> {
                return io.bidmachine.media3.common.MediaItem.AdsConfiguration.a(bundle);
            }
            case 2 -> {
                return MediaMetadata.a(bundle);
            }
            case 3 -> {
                return TrackSelectionParameters.fromBundle(bundle);
            }
        }
    }

    @Override
    public float getInterpolation(final float value) {
        // The value goes to Transition.g for every kind, unlike e_2, whose instances use
        // Transition.b.
        return Transition.g(value);
    }

    @Override
    public void invoke(final Object o) {
        // Kind 6 expects the media3 Player.Listener and any other kind the ExoPlayer 2 one; both
        // are told the first frame was rendered, and a listener of the wrong type throws
        // ClassCastException.
        switch (this.kind)
        {
            default -> {
                ((com.google.android.exoplayer2.Player.Listener) o).onRenderedFirstFrame();
            }
            case 6 -> {
                ((Player.Listener) o).onRenderedFirstFrame();
            }
        }
    }

    @Override
    public void invoke(final Object o, final FlagSet set) {
        // Runs after a listener iteration: the listener and the FlagSet of events seen in it go to
        // DefaultAnalyticsCollector.n0.
        DefaultAnalyticsCollector.n0((AnalyticsListener) o, set);
    }

    @Override
    public void onAttributionChanged(final AdjustAttribution adjustAttribution) {
        // Every attribution update passes straight to AdjustTracker.onAttribution.
        AdjustTracker.onAttribution(adjustAttribution);
    }

    @Override
    public void onCall() {
        // The callback carries no arguments and calls YFDataAgent.a for every kind.
        YFDataAgent.a();
    }

    @Override
    public void onResult(final POBNetworkResult pobNetworkResult) {
        // Each network result goes to POBCrashReporter.b, whatever the kind.
        POBCrashReporter.b(pobNetworkResult);
    }

    @Override
    public boolean safeExecute(final Object o) {
        // This instance and the object go to SafeExecution.safeExecute, and its boolean is
        // returned unchanged.
        return SafeExecution.safeExecute(this, o);
    }
}
